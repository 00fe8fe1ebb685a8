/*
 * Base view that keeps its context and converts dp to pixels for subclasses such as
 * ArcProgressBar.
 */
package com.drarafen.id.sdk.ui.customProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class ProgressBarBase extends View {

    private Context context;

    public ProgressBarBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public float dpToPx(int dp) {
        // Scales by the display density; for example, 5 dp on a screen with density 2 is 10 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
