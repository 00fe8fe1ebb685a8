package com.veldenia.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import device.DeviceInfo;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a FrameLayout hosting a SurfaceView, which shows the live video
 * preview when the camera is open.  It uses the standard Android
 * SurfaceHolder mechanism for detecting life cycle of the surface.
 */

public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback
{
    private Logger log = LoggerFactory.getLogger(CameraPreview.class);

    protected SurfaceHolder surfaceHolder;
    protected PreviewSurface surfaceView;

    protected Camera camera;
    protected Camera.CameraInfo cameraInfo;
    protected Camera.Size previewSize;
    /**
     * Set when a camera with a preview size is attached and cleared once the surface has been
     * sized; surfaceChanged() sizes the surface only while this is set.
     */
    protected boolean previewPending = false;

    public interface PreviewListener
    {
        // An interface for receiving notification that the preview is ready
        // and buffers can be allocated.
        public void onPreviewReady();
    }

    /**
     * At most one listener; setCameraPreviewListener() replaces it, and null turns off the ready
     * notification.
     */
    public PreviewListener listener;

    public CameraPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // We create our custom surface view (defined below) directly:
        surfaceView = new PreviewSurface(context);
        addView(surfaceView);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Kept for older platform levels where the camera needs a push-buffer surface to render
        // the preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Camera getCamera()
    {
        return this.camera;
    }
    public Camera.CameraInfo getCameraInfo()
    {
        return this.cameraInfo;
    }


    public void setCameraPreviewListener(PreviewListener listener)
    {
        this.listener = listener;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        updatePreviewDisplay();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The holder can be destroyed before a camera is attached or after it has gone, so a null
        // camera is simply skipped.
        if (camera != null)
        {
            camera.stopPreview();
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Without a camera there is no preview size to scale against, so size changes before
        // attachCamera() are ignored.
        if (this.camera == null) return;

        // Only the first size change after attaching sizes the surface and notifies the listener;
        // later changes, such as the layout pass sizeSurface() itself triggers, fall through.
        if (previewPending)
        {
            previewPending = false;
            surfaceView.sizeSurface(width, height);

            if (this.listener != null)
            {
                this.listener.onPreviewReady();
            }
        }

    }


    /**
     * A null camera clears the stored camera and info but leaves previewSize and previewPending as
     * they were.
     */
    public void attachCamera(Camera camera, Camera.CameraInfo cameraInfo)
    {
        this.camera = camera;
        this.cameraInfo = cameraInfo;
        Camera.Parameters parameters;

        if (this.camera != null)
        {
            parameters = this.camera.getParameters();

            // Read once here; parameter changes made after attaching are not seen by
            // sizeSurface().
            this.previewSize = parameters.getPreviewSize();

            previewPending = true;
        }

        // If the surface already exists this sizes it at once; otherwise surfaceCreated() repeats
        // the call later.
        updatePreviewDisplay();
    }


    /**
     * Update the preview display (SurfaceView) object in the camera object
     * to match the latest surfaceHolder and camera configuration.
     */

    protected void updatePreviewDisplay()
    {
        try
        {
            // surfaceCreated() can run before any camera is attached, and attachCamera() before
            // the surface exists; whichever comes second does the work.
            if ((this.camera != null) && (this.surfaceHolder != null))
            {
                this.camera.setPreviewDisplay(surfaceHolder);

                // In the case where this is the first time we're attaching
                // camera to the preview, the layout pass (ready for size
                // computation) may not have happened yet, so we might not
                // have a width/height yet.  If not, we'll trigger it
                // again in surfaceChanged() when the layout does happen.

                if (surfaceView.getWidth() > 0)
                {
                    boolean notify = this.previewPending;
                    this.previewPending = false;
                    surfaceView.sizeSurface(surfaceView.getWidth(), surfaceView.getHeight());

                    if (notify && this.listener != null)
                    {
                        this.listener.onPreviewReady();
                    }
                }
            }
        }
        catch (IOException e)
        {
            // The failure is only logged, so the preview stays blank and previewPending may stay
            // set.
            log.error("IOException caused by setPreviewDisplay()", e);
        }
    }


    // START SURFACE CLASS #####################################################

    /**
     * This is our SurfaceView object.  The reason for wrapping it is so
     * that we can add the functionality to size the surface well based
     * on the desired preview size.
     */

    protected class PreviewSurface extends SurfaceView
    {
        public PreviewSurface(Context context)
        {
            super(context);
        }

        /**
         * Fits the preview inside width x height at the preview's aspect ratio and centres it,
         * letterboxing on one axis. For example, a 640x480 camera in portrait becomes 480x640
         * (ratio 0.75); on a 1080x1920 area the height rule gives 1440 wide, which is too wide, so
         * the result is 1080x1440.
         */
        public void sizeSurface(int width, int height)
        {
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER);

            // Requires previewSize to be set, which only attachCamera() with a non-null camera
            // does.
            int rotation = DeviceInfo.getScreenOrientation(this.getContext());
            int previewWidth, previewHeight;

            // In portrait orientations the camera's preview size is swapped.
            if (rotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
            {
                previewWidth = previewSize.height;
                previewHeight = previewSize.width;
            }
            else
            {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }

            // A zero preview height would make this ratio infinite or NaN.
            float widthHeightRatio = (float) previewWidth / previewHeight;

            int heightOnceWidthIsSet;
            int widthOnceHeightIsSet;

            // If we force the height to fill the height of the surface,
            // what's our width once we scale so the aspect ratio is equal?

            widthOnceHeightIsSet = (int) Math.round(height * (double) widthHeightRatio);

            // Our other tentative scaling is based on making the width
            // fill the whole surface width.

            heightOnceWidthIsSet = (int) Math.round(width / (double) widthHeightRatio);

            // We prefer using the height mechanism, but to do that, the
            // resulting width needs to fit within the width of the surface.

            if (widthOnceHeightIsSet <= width)
            {
                params.width = widthOnceHeightIsSet;
                params.height = height;
            }

            // Otherwise fill the surface width with our video.

            else
            {
                params.width = width;
                params.height = heightOnceWidthIsSet;
            }

            log.debug("sizing to {}x{}", width, height);
            log.debug("camera    {}x{} ({})",
                    previewSize.width, previewSize.height, (float) previewSize.width / (float) previewSize.height);
            log.debug("preview   {}x{} ({})", previewWidth, previewHeight, widthHeightRatio);
            log.debug("surface   {}x{} ({})", params.width, params.height, (float) params.width / params.height);

            // The new params replace whatever layout params the parent gave this view, and
            // requestLayout() re-runs layout at the fitted size.
            this.setLayoutParams(params);
            this.requestLayout();
        }
    }

    // END SURFACE CLASS #######################################################

}
