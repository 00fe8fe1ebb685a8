/*
 * Custom View that hands each onDraw pass to the CanvasRenderer given at construction, so the
 * drawing logic lives outside the view.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class DrawView extends View {

    CanvasRenderer renderer;

    public DrawView(Context context, CanvasRenderer renderer) {
        super(context);
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.drawCanvas(canvas);
    }
}
