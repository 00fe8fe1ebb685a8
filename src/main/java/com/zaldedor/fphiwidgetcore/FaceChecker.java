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
     * Draws the scene once initialized
     *
     * @param canvas Drawing canvas ({@link android.graphics.Canvas})
     * @param frame_face_rect Bounding rect around the detected face ({@link android.graphics.RectF})
     * @param session_lang Current localization string
     * @param messageKey Resource key for the message to be displayed
     * @param state Current state for the overlay ({@link String})
     * @param frameW Width for the rendering surface
     * @param frameH Height for the rendering surface
     * @param messageType Custom value for displaying the correct text localization string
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
     * Returns a localized string for the provided key
     *
     * @param messageKey Key to lookup the localized string
     * @return Localized string for the provided key
     */
    public abstract String getLayoutName(String messageKey);

    /**
     * Calculates and returns the bounds of the text being drawn
     *
     * @param font Font definition for the text
     * @param s Complete text which is to be drawn
     * @param type Custom type to determine which resources have to be used
     * @param w Width of the rendering surface
     * @param h Height of the rendering surface
     * @param state Current widget state
     * @param parameters Optional animation parameters
     * @return Calculated bounds to fit the provided text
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
