/*
 * Styled attributes fix the background colour, corner radius, window padding, mask gap and colour,
 * and stroke colour and width. onDraw derives the window, stroke and mask rectangles from the
 * canvas size and caches them until that size changes; drawFrame then composes each frame in an
 * offscreen bitmap and copies it onto the view. setStrokeColor and setFrameTransparency change
 * state and request a redraw. The placeholder image is decoded on first need and freed when the
 * view detaches.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veldenia.vvutils.R;

/**
 * Covers its area with a background that leaves a rounded-rectangle window, which is either
 * clear, obscured by a mask, or hidden behind a placeholder image.
 */
public class TransparentFrameView extends View {
    /**
     * CLEAR cuts the window and draws crosshairs; OBSCURED adds an inset mask on top; HIDDEN
     * leaves the window uncut, fills it with a fixed colour and the placeholder, and omits the
     * crosshairs.
     */
    public enum FrameTransparency {CLEAR, OBSCURED, HIDDEN}

    protected PorterDuffXfermode clearXfermode;
    protected Paint strokePaint;
    protected Paint fillPaint;
    protected RectF frameRect;
    protected RectF strokeRect;
    protected RectF maskRect;
    /**
     * The canvas size the cached rectangles were computed for.
     */
    protected int lastWidth;
    protected int lastHeight;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;
    /**
     * -1 means unused; otherwise paddingBottom is recomputed as this fraction of the height.
     */
    protected float paddingBottomFactor;
    protected int frameBackground;
    /**
     * In pixels; initAttributes overwrites it with the attribute value, using the same default.
     */
    protected int cornerRadius = 32;
    protected FrameTransparency transparency = FrameTransparency.CLEAR;
    /**
     * Pixel inset of the mask from every window edge.
     */
    protected int maskGap;
    protected int maskColor;
    protected Bitmap placeholderBitmap;

    public TransparentFrameView(Context context) {
        this(context, null);
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TransparentFrameView, defStyleAttr, 0);
        frameBackground = typedArray.getColor(R.styleable.TransparentFrameView_frameBackground, Color.TRANSPARENT);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.TransparentFrameView_frameCornerRadius, 32);
        paddingLeft = typedArray.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingLeft, 0);
        paddingRight = typedArray.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingRight, 0);
        paddingTop = typedArray.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingTop, 0);
        paddingBottom = typedArray.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingBottom, 0);
        // The -1 default is the sentinel that onDraw checks.
        paddingBottomFactor = typedArray.getFloat(R.styleable.TransparentFrameView_framePaddingBottomFactor, -1f);
        maskGap  = typedArray.getDimensionPixelSize(R.styleable.TransparentFrameView_photoMaskGap, 60);
        maskColor = typedArray.getColor(R.styleable.TransparentFrameView_photoMaskColor, Color.WHITE);
        int strokeColor = typedArray.getColor(R.styleable.TransparentFrameView_photoStrokeColor, Color.WHITE);
        // Read as a plain integer and passed directly as the stroke width in pixels.
        int strokeWidth = typedArray.getInt(R.styleable.TransparentFrameView_photoStrokeWidth, 8);
        typedArray.recycle();

        // CLEAR erases the pixels it draws over to fully transparent.
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        fillPaint = new Paint();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(frameBackground);
        fillPaint.setStyle(Paint.Style.FILL);

        // Copying fillPaint carries over its anti-alias flag; colour, width and style are then
        // overridden.
        strokePaint = new Paint(fillPaint);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Switches the shared fillPaint into erase mode; later normal drawing must first reset the
     * xfermode, which applyOutlinePaint does.
     */
    protected void applyClearPaint() {
        fillPaint.setXfermode(clearXfermode);
        fillPaint.setColor(frameBackground);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * With no stroke width ever set, fillPaint keeps width 0 and draws hairlines.
     */
    protected void applyOutlinePaint() {
        fillPaint.setXfermode(null);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory; clearing the field lets drawFrame decode it again if
        // the view is reattached.
        if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // A zero-sized canvas returns early, since Bitmap.createBitmap rejects zero dimensions.
        if (width == 0 || height == 0 ) {
            return;
        }
        // Rectangles are rebuilt only on the first draw or after a size change.
        if (frameRect == null || lastHeight != height || lastWidth != width) {
            lastWidth = width;
            lastHeight = height;
            if (paddingBottomFactor != -1) {
                // For example a height of 1000 and factor 0.25 give paddingBottom 250, replacing
                // the attribute value.
                paddingBottom = (int) (height * paddingBottomFactor);
            }
            frameRect = new RectF(paddingLeft, paddingTop,
                    width - paddingRight, height - paddingBottom);
            // Grown by 1 pixel on every side.
            strokeRect = new RectF(frameRect.left-1, frameRect.top-1, frameRect.right+1, frameRect.bottom+1);
            // For example a window from 0 to 600 with gap 60 gives a mask from 60 to 540.
            maskRect = new RectF(frameRect.left + maskGap, frameRect.top + maskGap, frameRect.right - maskGap, frameRect.bottom - maskGap);
        }
        drawFrame(canvas, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFrameTransparency(FrameTransparency frameTransparency) {
        this.transparency = frameTransparency;
        invalidate();
    }

    /**
     * Takes a colour value, not a resource id.
     */
    public void setStrokeColor(int newColor) {
        strokePaint.setColor(newColor);
        invalidate();
    }

    public TransparentFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransparentFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    protected void drawFrame(Canvas canvas, int width, int height) {
        // Drawing into an offscreen ARGB bitmap lets CLEAR erase only this view's own pixels to
        // transparent, so the window shows whatever lies beneath the view once the bitmap is
        // copied.
        Bitmap drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(drawBitmap);

        //paint frame background
        fillPaint.setColor(frameBackground);
        drawCanvas.drawPaint(fillPaint);

        //cut window into background unless the window is to be hidden
        if (transparency != FrameTransparency.HIDDEN) {
            applyClearPaint();
            drawCanvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, fillPaint);
        }

        //draw white outline along the window edge
        applyOutlinePaint();
        // Outline mode gives a white hairline on the window edge.
        drawCanvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, fillPaint);

        //draw colored stroke just outside the window edge
        drawCanvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);

        //draw the crosshairs, unless the window is to be hidden
        if (transparency != FrameTransparency.HIDDEN) {
            // The crosshairs reuse the white hairline paint and span the stroke rectangle through
            // its centre.
            drawCanvas.drawLine(strokeRect.centerX(), strokeRect.top, strokeRect.centerX(), strokeRect.bottom, fillPaint);
            drawCanvas.drawLine(strokeRect.left, strokeRect.centerY(), strokeRect.right, strokeRect.centerY(), fillPaint);
        }

        if (transparency == FrameTransparency.OBSCURED) {
            fillPaint.setColor(maskColor);
            fillPaint.setStyle(Paint.Style.FILL);
            // The mask uses the same corner radius as the window.
            drawCanvas.drawRoundRect(maskRect, cornerRadius, cornerRadius, fillPaint);
        } else if (transparency == FrameTransparency.HIDDEN) {
            // A fixed opaque colour fills the uncut window.
            fillPaint.setColor(0xff7b7b7b);
            fillPaint.setStyle(Paint.Style.FILL);
            drawCanvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, fillPaint);
            if (placeholderBitmap == null) {
                // Decoded once and reused until the view detaches.
                placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_preview_face);
            }
            // Centred horizontally; vertically it uses paddingTop plus height, so height 1000,
            // paddingTop 100 and a 300-pixel image give (100 + 1000 - 300) >> 1 = 400.
            drawCanvas.drawBitmap(placeholderBitmap, ((width-placeholderBitmap.getWidth())>>1), ((paddingTop + height - placeholderBitmap.getHeight())>>1), null);
        }

        // fillPaint's xfermode is null at this point, so the bitmap composites normally.
        canvas.drawBitmap(drawBitmap, 0, 0, fillPaint);
        // The pixels have been copied to the view canvas, so the bitmap is freed right away.
        drawBitmap.recycle();
    }

}
