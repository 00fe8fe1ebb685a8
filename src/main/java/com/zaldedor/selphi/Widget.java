package com.zaldedor.selphi;

import android.content.Context;

import com.zaldedor.fphiwidgetcore.FaceChecker;
import com.zaldedor.fphiwidgetcore.ResourceManager;
import com.zaldedor.fphiwidgetcore.WidgetActivity;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.WidgetMode;

/**
 * The capture screen with the Selphi overlay and its state table.
 */
public class Widget extends WidgetActivity {

    /**
     * The capture view takes this value as the raw resource id of its state table.
     */
    @Override
    protected int getCameraRotation(Context context) {
        // Looked up by name at run time; getIdentifier gives 0 when the package has no raw
        // resource of that name.
        return context.getResources().getIdentifier("zaldedor_states", "raw", context.getPackageName());
    }

    @Override
    protected FaceChecker createOverlay(ResourceManager session, WidgetMode mode,
                                        WidgetLivenessMode livenessMode, boolean frontCamera, boolean keepAwake) {
        // A new renderer on each call, carrying the capture options through unchanged.
        return new WidgetOverlayRenderer(session, mode, livenessMode, frontCamera, keepAwake);
    }
}
