package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.zaldedor.sdk.extractor.ExtractionResult;

import java.util.HashMap;

/**
 * Abstract class which hides Android 2D drawing operations in order to allow easy support of
 * additional custom widgets.
 */
public abstract class FaceChecker {

    /**
     * Resource manager currently in use
     */
    protected ResourceManager resources;

    /**
     * Current widget mode
     */
    protected WidgetMode mode;

    /**
     * Abstract constructor
     *
     * @param session      Resource manager
     * @param mode         Widget mode
     * @param livenessMode Liveness mode
     * @param fcam         Front camera flag
     * @param keep         Keep awake flag
     */
    public FaceChecker(ResourceManager session, WidgetMode mode,
                       WidgetLivenessMode livenessMode, boolean fcam,
                       boolean keep) {
        // Only session and mode are kept. The liveness mode and the camera and keep-awake flags
        // are accepted but not stored here, so subclasses that need them must keep their own copy.
        this.resources = session;
        this.mode = mode;
    }

    /**
     * One-time initialization method
     *
     * @param context Application context ({@link android.content.Context})
     * @param w       Requested width for the rendering surface
     * @param h       Requested height for the rendering surface
     */
    public abstract void init(final Context context,
                              float w,
                              float h);

    /**
     * Draws one layout element once initialized
     *
     * @param canvas Drawing canvas ({@link android.graphics.Canvas})
     * @param frame_face_rect Element bounds ({@link android.graphics.RectF})
     * @param session_lang Layout name
     * @param messageKey Element id
     * @param state Element type
     * @param frameW Widget time
     * @param frameH State time
     * @param messageType Draw mode
     * @param parameters Additional animation parameters.
     */
    public abstract void drawElement(final Canvas canvas,
                              final RectF frame_face_rect,
                              final String session_lang,
                              final String messageKey,
                              final String state,
                              final float frameW,
                              final float frameH,
                              final String messageType,
                              final HashMap<String, Object> parameters);

    /**
     * Returns the name of the layout shown in the given widget state
     *
     * @param messageKey Widget state
     * @return Layout name, or null when the state has no layout
     */
    public abstract String getLayoutName(String messageKey);

    /**
     * Calculates and returns the bounds of a layout element (without a layout: of the camera view)
     *
     * @param font Layout name
     * @param s Element id
     * @param type Element type
     * @param w Widget time
     * @param h State time
     * @param state Draw mode
     * @param parameters Animation parameters
     * @return Element bounds, or null when the element is not shown
     */
    public abstract RectF getElementRect(final String font,
                                            final String s,
                                            final String type,
                                            final float w,
                                            final float h,
                                            final String state,
                                            final HashMap<String, Object> parameters);

    /**
     * Returns whether the extraction result is accepted for the given mode
     * @param result Extraction result
     * @param type Widget mode
     * @return true when accepted
     */
    public abstract boolean validateExtraction(final ExtractionResult result,
                                         final WidgetMode type);

}
