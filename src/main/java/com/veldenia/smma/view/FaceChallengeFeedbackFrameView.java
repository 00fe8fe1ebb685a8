/*
 * Custom view that draws the face liveness challenge guide: a dashed oval for the forward step and
 * a marker strip or half-disc on each edge for up, down, right and left. setChallengeState copies
 * the latest challenge state into a ChallengeProgress and requests a redraw. onDraw then
 * recomputes the padded frame rectangle, and drawAllSteps colours each step by whether it is the
 * current target, the previous target or inactive. Colours and padding are read in the
 * constructor, and the choice between rectangle and arc comes from a boolean resource.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veldenia.smma.FaceLivenessChallengeState;
import com.veldenia.vvutils.R;

import java.util.ArrayList;

public class FaceChallengeFeedbackFrameView extends View {
    // 1: forward, 2: up, 3: down, 4: right, 5: left
    protected static final int[] frameSteps = new int[] {1, 2, 3, 4, 5};

    /**
     * Recomputed on every draw. The step drawers read it, so they must be called only from onDraw
     * after it is set.
     */
    RectF frameRect;
    protected boolean showInactive = true;
    /**
     * With highlightFirst on, inactive edge steps use the target colour until a target is set. It
     * is off by default, so they use the trail colour.
     */
    protected boolean highlightFirst = false;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;
    protected int targetColor;
    protected int neutralColor;
    protected int trailColor;
    /**
     * Read when the view is constructed: true draws rectangular strips, false draws half-disc
     * arcs.
     */
    Boolean useRectTarget = getResources().getBoolean(R.bool.flc_use_rect_target);

    ChallengeProgress progress;

    public FaceChallengeFeedbackFrameView(Context context) {
        this(context, null);
    }

    public FaceChallengeFeedbackFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceChallengeFeedbackFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.TransparentFrameView, defStyle, 0);
        paddingLeft = styles.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingLeft, 0);
        paddingRight = styles.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingRight, 0);
        paddingTop = styles.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingTop, 0);
        paddingBottom = styles.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingBottom, 0);
        targetColor = context.getResources().getColor(R.color.flc_target);
        neutralColor = context.getResources().getColor(R.color.flc_target_neutral);
        // Trail and neutral are read from the same colour resource, so both draw in the same
        // colour.
        trailColor = context.getResources().getColor(R.color.flc_target_neutral);
        progress = new ChallengeProgress();
    }

    public void setChallengeState(FaceLivenessChallengeState challengeState) {
        // status 3: challenge succeeded
        if(progress.currentStep != 3) {
            progress.currentStep = challengeState.getChallengeStatus();
            progress.targetStep = challengeState.getChallengeTarget();
            progress.faceSize = challengeState.getChallengeFeedback();
            progress.faceCount = challengeState.getChallengeFailureStatus();

            // Example: if the target moves from 2 to 4 while status is 1, previousStep becomes 2
            // and lastStep becomes 4. If status is not 1, previousStep keeps its old value. At
            // status 3, lastStep returns to 1, the forward oval.
            progress.atFirstStep = progress.currentStep == 1;
            if (progress.currentStep == 3) {
                progress.lastStep = 1;
            } else if (progress.lastStep != progress.targetStep) {
                if (progress.atFirstStep)
                    progress.previousStep = progress.lastStep;

                progress.lastStep = progress.targetStep;
            }
        }
        // Unlike invalidate, postInvalidate may be called from a thread other than the UI thread.
        postInvalidate();
    }

    protected void drawStep(Canvas canvas, int frameStep, int color) {
        if(frameStep == 1) {
            drawOvalStep(canvas, color);
        } else {
            drawColoredStep(canvas, frameStep, color);
        }
    }

    /**
     * Example: a 400 by 600 frame gives min 400, a 120 px strip length and a 32 px thickness. Step
     * 4 (right) spans x from right minus 32 to right and is centred vertically on the canvas, not
     * on the frame.
     */
    protected void drawRoundRectStep(Canvas canvas, int challengeStep, Paint paint) {
        float height = canvas.getHeight();
        float width = canvas.getWidth();

        float midX = width / 2;
        float midY = height /2;

        RectF rect = frameRect;
        float frameWidth = rect.width();
        float frameHeight = rect.height();

        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float bottom = rect.bottom;

        float min = Math.min(frameHeight, frameWidth);
        float destSize = min * 0.3f;
        float stripThickness = min * 0.08f;

        if(challengeStep == 4) {
            left = right - stripThickness;
            top = midY -  destSize / 2;
            bottom = midY +  destSize / 2;
        }
        else if(challengeStep == 5) {
            right = left + stripThickness;
            top = midY -  destSize / 2;
            bottom = midY +  destSize / 2;
        }
        else if(challengeStep == 2) {
            bottom = top + stripThickness;
            left = midX - destSize / 2;
            right = midX + destSize / 2;
        }
        else if(challengeStep == 3) {
            top = bottom - stripThickness;
            left = midX - destSize / 2;
            right = midX + destSize / 2;
        } else {
            // Unknown steps set all edges to zero, and the all-zero rectangle then skips drawing.
            left = right = top = bottom = 0;
        }

        if(left != 0 || right != 0 || top != 0 || bottom != 0) {
            float corner = 4;
            canvas.drawRoundRect(new RectF(left, top, right, bottom), corner, corner, paint);
        }
    }

    protected void drawAllSteps(Canvas canvas) {
        if(progress != null) {
            // Here lastStep is the current target and previousStep is the target before it.
            int currentStep = progress.lastStep;
            int lastStep = progress.previousStep;
            for (int i = 0; i < frameSteps.length; i++) {
                if(frameSteps[i] == currentStep) {
                    drawStep(canvas, frameSteps[i], targetColor);
                } else if(frameSteps[i] == lastStep) {
                    // The previous target is drawn neutral while angle is below Float.MAX_VALUE
                    // (angle starts at 3); otherwise it uses the trail colour.
                    if(progress.angle < Float.MAX_VALUE)
                        drawStep(canvas, frameSteps[i], neutralColor);
                    else
                        drawStep(canvas, frameSteps[i], trailColor);
                }
                else if(frameSteps[i] == 1) {
                    // The forward oval is always drawn, in the trail colour, unless it is the
                    // current or previous target.
                    drawStep(canvas, frameSteps[i], trailColor);
                }
                else if(showInactive) {
                    int color;
                    if(highlightFirst && currentStep <= 0 && !progress.hasStarted)
                        color = targetColor;
                    else
                        color = trailColor;
                    // With highlightFirst off, color is ignored and every inactive edge uses the
                    // trail colour.
                    drawStep(canvas, frameSteps[i], highlightFirst ? color : trailColor);
                }
            }
        } else {
            // Without progress, every step is drawn in the trail colour, and the edge steps only
            // when showInactive is set.
            for (int i = 0; i < frameSteps.length; i++) {
                if(frameSteps[i] == 1) {
                    drawStep(canvas, frameSteps[i], trailColor);
                } else if (showInactive)
                    drawStep(canvas, frameSteps[i], trailColor);
            }

        }
    }

    /**
     * The oval spans half the canvas width and height around its centre. For example, a 400 by 600
     * canvas gives an oval from (100,150) to (300,450), drawn as a 10 px stroke with dashes 30 on
     * and 10 off.
     */
    protected void drawOvalStep(Canvas canvas, int color) {
        float height = canvas.getHeight();
        float width = canvas.getWidth();

        float midX = width / 2;
        float midY = height /2;

        float minOval = Math.min(height, width);

        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10);
        strokePaint.setColor(color);
        strokePaint.setPathEffect(new DashPathEffect(new float[] {30,10}, 0));
        RectF oval = new RectF();
        float ovalHalfWidth = midX / 2;
        float ovalHalfHeight = midY / 2;
        oval.left = midX - ovalHalfWidth;
        oval.top = midY - ovalHalfHeight;
        oval.right = midX + ovalHalfWidth;
        oval.bottom = midY + ovalHalfHeight;
        canvas.drawOval(oval, strokePaint);
    }

    protected void drawColoredStep(Canvas canvas, int challengeStep, int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(color);

        if(useRectTarget)
            drawRoundRectStep(canvas, challengeStep, paint);
        else
            drawArcStep(canvas, challengeStep, paint);
    }

    /**
     * Example: a 400 px short frame side gives an arc radius of 50. For up (2), the half-disc's
     * 100 px box is centred on the frame's top edge at the canvas mid x. Each start angle, swept
     * 180 degrees clockwise, makes the filled half-disc bulge into the frame.
     */
    protected void drawArcStep(Canvas canvas, int challengeStep, Paint paint) {
        float height = canvas.getHeight();
        float width = canvas.getWidth();

        float left = frameRect.left;
        float right = frameRect.right;
        float top = frameRect.top;
        float bottom = frameRect.bottom;

        float frameWidth = frameRect.width();
        RectF frameRect1 = frameRect;
        float frameHeight = frameRect1.height();

        float minAxis = Math.min(frameHeight, frameWidth);
        float radiusFactor = 0.25f;
        float arcRadius = (minAxis * radiusFactor) / 2;

        float sweepAngle = 180;

        float posX = 0;
        float posY = 0;

        float midX = width / 2;
        float midY = height /2;

        float startAngle = 0;
        if (challengeStep == 2) {
            startAngle = 0;
            posX = midX - arcRadius;
            posY = top - arcRadius;
        } else if (challengeStep == 3) {
            startAngle = 180;
            posX = midX - arcRadius;
            posY = bottom - arcRadius;
        } else if (challengeStep == 4) {
            startAngle = 90;
            posX = right - arcRadius;
            posY = midY - arcRadius;
        } else if (challengeStep == 5) {
            startAngle = 270;
            posX = left - arcRadius;
            posY = midY - arcRadius;
        } else {
            // Forward and unknown steps draw nothing here.
            return;
        }

        RectF rect = new RectF(posX, posY, posX + arcRadius * 2, posY + arcRadius * 2);
        boolean useCenter = true;

        canvas.drawArc(rect, startAngle, sweepAngle, useCenter, paint);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // A zero-sized canvas skips drawing and also leaves frameRect as it was after the last
        // real draw.
        if(height == 0 || width == 0)
            return;

        // Example: a width of 400 with 20 px of left and right frame padding gives a frame from x
        // 20 to 380.
        frameRect = new RectF(
                paddingLeft,
                paddingTop,
                width - paddingRight,
                height - paddingBottom);

        drawAllSteps(canvas);
    }

    /**
     * Mutable snapshot of the challenge. currentStep holds the status value, and lastStep and
     * previousStep hold the current and prior targets as set by setChallengeState.
     */
    public class ChallengeProgress {
        public int currentStep;
        public int targetStep;
        public int lastStep;
        public int previousStep;
        public boolean atFirstStep = false;
        public boolean hasStarted = false;
        public int faceSize;
        public int faceCount;
        public float angle = 3f;

        public ChallengeProgress() {
            new ArrayList<>();
            lastStep = 0;
            previousStep = 0;
            currentStep = 0;
            targetStep = 0;
        }
    }
}
