package ui.widget.tint;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * Colours the progress of a ProgressBar.
 */
public class ProgressBarTint {

    public static void setTint(ProgressBar bar, int color) {
        // setProgressTintList needs API 21 or higher.
        bar.setProgressTintList(ColorStateList.valueOf(color));
    }
}
