/*
 * Custom view that draws five stacked sine waves whose height follows the latest volume, or flat
 * horizontal lines when it is not animating. setVolume stores a clamped amplitude and the
 * animating flag, and onDraw reads them. Each onDraw advances the phase and calls invalidate, so
 * the view keeps redrawing and the waves scroll. All four constructors share initDefaults.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class RecordingVolumeAnimation extends View {

    private float minAmplitude;
    private float lineCount;
    private float strokeWidth;
    private float firstStrokeWidth;
    private float phaseStep;
    private float pointStep;

    private float frequency;
    private float amplitude;
    private float phase;
    boolean animating = false;
    Paint paint;

    @SuppressWarnings("unused")
    public RecordingVolumeAnimation(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * The amplitude starts at the 0.3 maximum until setVolume is first called; pointStep is the
     * spacing in pixels between path points.
     */
    private void initDefaults() {
        // Constants
        frequency = 1.5f;
        amplitude = 0.3f;
        minAmplitude = 0.02f;
        lineCount = 5.0f;
        phaseStep = -0.15f;
        pointStep = 5;
        firstStrokeWidth = 3.0f;
        strokeWidth = 1f;

        paint = new Paint();
        paint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // lineCount is 5.0, so the loop draws waves i = 0 to 4.
        if (animating)
            // Draw multiple waves
            for (int i = 0; i < lineCount; i++) {
                // Set the width for the first wave
                paint.setStrokeWidth(i == 0 ? firstStrokeWidth : strokeWidth);

                // Calculate values for the wave
                float divisor = canvas.getWidth();
                float halfHeight = canvas.getWidth() / 2;

                float normalizedWidth = i / lineCount;
                // The multiplier falls by 0.3 per wave: i = 0 gives 1.0, then 0.7, 0.4 and 0.1,
                // and i = 4 gives -0.2, which draws that wave inverted.
                float mutiplier = 1.5f * (1f - normalizedWidth);
                mutiplier = mutiplier - 0.5f;
                float actualAmplitude = amplitude * mutiplier;

                // Draw a wave
                Path path = new Path();
                // Points are placed every 5 px, running one step past the right edge so the path
                // reaches it.
                for (float x = 0f; x < canvas.getWidth() + pointStep; x += pointStep) {
                    // This parabola is 0 at x = 0 and at x = 2 * halfHeight (the full width) and 1
                    // at x = halfHeight, which pinches the wave ends to the baseline.
                    float scaling = (float) (-Math.pow((1.0f / halfHeight) * (x - halfHeight), 2) + 1.0f);
                    // The waves are centered at y = 100 px with 1.5 cycles across the width. At
                    // amplitude 0.3 the first wave peaks at 96 * 0.3 * 1.0 = 28.8 px from that
                    // center.
                    float y = (float) (scaling * 96.0f * actualAmplitude * Math.sin((x / divisor) * 2.0f * Math.PI * frequency + phase) + 100.0f);
                    if (x == 0)
                        path.moveTo(x, y);
                    else
                        path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                canvas.drawPath(path, paint);
            }
        else {
            // Draw flat line
            canvas.drawLine(5, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, paint);
            canvas.drawLine(0, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, paint);
            canvas.drawLine(-5, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, paint);
        }

        // Adjust the phase
        phase = phase + phaseStep;
        // Requesting another draw from inside onDraw keeps the view redrawing for as long as it is
        // drawn.
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @SuppressWarnings("unused")
    public RecordingVolumeAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @SuppressWarnings("unused")
    public RecordingVolumeAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("unused")
    public RecordingVolumeAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDefaults();
    }

    /**
     * The level is divided by 20 and clamped to the range 0.02 to 0.3. For example, 5 gives 0.25,
     * 8 gives 0.4 which becomes 0.3, and 0 becomes 0.02.
     */
    public void setVolume(float volumeLevel, boolean animating) {
        // Scale the level and clamp the amplitude between the minimum and 0.3
        float vol = volumeLevel / 20;

        vol = (vol > 0.3f) ? 0.3f : vol;
        amplitude = Math.max(vol, minAmplitude);
        this.animating = animating;
    }
}
