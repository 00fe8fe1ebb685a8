/*
 * Draws a fixed-length arc track and, over it, a progress arc whose sweep follows a percentage.
 * onDraw rebuilds the bounds from the view width and a density-scaled radius on each pass, so
 * setRadius and setProgress only change fields that the next draw reads.
 */
package com.drarafen.id.sdk.ui.customProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.drarafen.id.sdk.R;

/**
 * Draws an arc-shaped progress indicator over a fixed track.
 */
public class ArcProgressBar extends ProgressBarBase {

    private Paint arcPaint;
    private Paint trackPaint;
    /**
     * Angles are in degrees; progressSweep stays 0 until setProgress is called.
     */
    private int startAngle, maxSweep, radius, progressSweep;

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.initPaints();
    }

    private void initPaints() {
        final int primaryColorRes = R.color.colorPrimary,
                trackColor = Color.argb(76, 116,191,66);
        // Canvas angles run clockwise from the positive x-axis, so the track spans 230 to 315
        // degrees.
        startAngle = 230;
        maxSweep = 85;
        radius = 450;

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.colorPrimary));
        arcPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), primaryColorRes));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dpToPx(5));

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(dpToPx(5));
    }

    /**
     * Scales a value by the horizontal screen density.
     */
    public int scaleForDensity(int input) {
        // Uses horizontal dpi over 160; for example, xdpi 320 gives 2, so an input of 450 becomes
        // 900.
        final float density = getResources().getDisplayMetrics().xdpi/160;
        return Math.round(input * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getMeasuredWidth();
        final int scaledRadius = scaleForDensity(radius) * getResources().getInteger(R.integer.radius_factor);
        int midpoint = width / 2;
        // The rectangle is scaledRadius wide and centred on the view, but its top is at 9 px, so
        // it is 9 px shorter than it is wide.
        RectF rectF = new RectF(midpoint - (scaledRadius/2), 9, midpoint + (scaledRadius/2), scaledRadius);

        // The track is drawn first so that the progress arc paints over it.
        canvas.drawArc(rectF, startAngle, maxSweep, false, trackPaint);
        canvas.drawArc(rectF, startAngle, progressSweep, false, arcPaint);
    }

    /**
     * Sets the progress shown by the arc
     *
     * @param progress current progress in percent
     */
    public void setProgress(int progress) {
         // Uses integer maths: 50 gives 85*50/100 = 42, and values over 100 sweep past the end of
         // the track.
         progressSweep = maxSweep * (progress == 0 ? 1 : progress) / 100;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
