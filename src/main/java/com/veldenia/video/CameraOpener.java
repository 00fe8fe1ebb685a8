/*
 * Opens the first camera whose facing matches the request and configures it, returning the handle
 * in a CameraSession with its info and two rotation angles. The angles combine the sensor
 * orientation with the display rotation in degrees from getDisplayRotationDegrees, and front
 * cameras are handled mirrored. For a positive requested size, findNearestSize picks the preview
 * size. createPreviewBuffer reads the camera's current settings, so it reflects what openCamera
 * applied.
 */
package com.veldenia.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a utility class for opening and configuring the device camera.
 */

public class CameraOpener
{
    private static Logger log = LoggerFactory.getLogger(CameraOpener.class);

    /**
     * Shortcut for openCamera with front facing; the session's camera is null when no front camera
     * exists.
     */
    public static CameraSession openFrontCamera(Context context, int width, int height)
    {
        return openCamera(context, CameraInfo.CAMERA_FACING_FRONT, width, height);
    }


    public static CameraSession openCamera(
            Context context,
            int desiredFacing,
            int width,
            int height)
    {
        // Returned even when no camera matches; then camera stays null and both angles stay 0.
        CameraSession cameraSession = new CameraSession();

        cameraSession.cameraInfo = new CameraInfo();
        Parameters parameters;

        final int RAW_JPEG_FORMAT = 0x100;

        int numberCameras = Camera.getNumberOfCameras();
        int displayRotationDegrees = getDisplayRotationDegrees(context);

        for (int cameraNumber = 0; cameraNumber < numberCameras; cameraNumber++)
        {
            // The same CameraInfo object is refilled for each camera, so after a fruitless scan it
            // holds the last camera's info.
            Camera.getCameraInfo(cameraNumber, cameraSession.cameraInfo);

            if (cameraSession.cameraInfo.facing == desiredFacing)
            {
                try
                {
                    cameraSession.camera = Camera.open(cameraNumber);

                    // If it's the front camera, we need to take whatever this
                    // thing gives us and reverse it, like we look at ourselves

                    if (desiredFacing == CameraInfo.CAMERA_FACING_FRONT)
                    {
                        // For a front camera the angles add: sensor 270 with display 90 gives
                        // rotation 0; sensor 270 with display 0 gives rotation 270 and display
                        // orientation 90, the mirrored complement.
                        cameraSession.rotation = (cameraSession.cameraInfo.orientation + displayRotationDegrees) % 360;
                        cameraSession.displayOrientation = (360 - cameraSession.rotation) % 360;
                    }
                    else
                    {
                        // Adding 360 keeps the dividend non-negative: sensor 90 with display 270
                        // gives (90 - 270 + 360) % 360 = 180.
                        cameraSession.rotation =
                            (cameraSession.cameraInfo.orientation - displayRotationDegrees + 360) % 360;
                        cameraSession.displayOrientation = cameraSession.rotation;
                    }

                    // Edits to this copy take effect only through setParameters below; a
                    // non-positive width or height keeps the camera's default preview size.
                    parameters = cameraSession.camera.getParameters();

                    // If the desired height and width are greater than 0 ...
                    if ((width > 0) && (height > 0))
                    {
                        // Fetch the list of supported preview sizes ...
                        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

                        // And based on that, compute the nearest size supported.
                        Camera.Size size = findNearestSize(width, height, sizes);

                        log.debug("nearest supported size to ({}x{}) is ({}x{})",
                                width, height, size.width, size.height);
                        parameters.setPreviewSize(size.width, size.height);
                    }

                    parameters.setPictureFormat(RAW_JPEG_FORMAT);

                    parameters.setPreviewFormat(ImageFormat.NV21);
                    parameters.setJpegQuality(100);

                    // Still pictures use rotation while the preview uses displayOrientation; for a
                    // front camera the two differ unless rotation is 0 or 180.
                    parameters.setRotation(cameraSession.rotation);

                    cameraSession.camera.setParameters(parameters);

                    cameraSession.camera.setDisplayOrientation(cameraSession.displayOrientation);

                    parameters = cameraSession.camera.getParameters();

                    log.debug("new values: rate = {}, quality = {}, pictureFormat = {}, previewFormat = {}",
                            parameters.getPreviewFrameRate(),
                            parameters.getJpegQuality(),
                            parameters.getPictureFormat(),
                            parameters.getPreviewFormat()
                    );

                }
                catch (RuntimeException re)
                {
                    log.error("Camera failed to open: {}", re.getLocalizedMessage());

                    // Camera.open may throw before camera is assigned, hence the null check; an
                    // opened camera is released before the exception is rethrown to the caller.
                    if (cameraSession.camera != null)
                    {
                        cameraSession.camera.release();
                    }

                    throw re;
                }

                // Stops the scan at the first camera with the requested facing.
                break;
            }
        }

        return cameraSession;
    }


    // This finds the supported preview size whose width and height are
    // both at least as close to the given width and height as those of
    // the sizes before it, and returns it.

    protected static Camera.Size findNearestSize(int width, int height, List<Camera.Size> sizes)
    {
        // The list must be non-empty, or get(0) throws; with <=, a later size tying in both gaps
        // wins. Example: for 640x480 with sizes 320x240, 1280x720, 640x360, the second loses on
        // width gap 640 versus 320, and 640x360 wins with gaps 0 and 120.
        Camera.Size selectedSize = sizes.get(0);

        for (Camera.Size size : sizes)
        {
            if ((Math.abs(size.width - width) <= Math.abs(selectedSize.width - width)) &&
                    (Math.abs(size.height - height) <= Math.abs(selectedSize.height - height)))
            {
                selectedSize = size;
            }
        }

        return selectedSize;
    }

    public static byte[] createPreviewBuffer(Camera camera)
    {
        byte buffer[] = null;
        Camera.Parameters parameters;

        // Uses the current parameters, so the buffer follows the preview size and format last
        // applied.
        parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // The bytes per pixel follow from the current preview format and
        // may be fractional (1.5 for NV21).

        float bytesPerPixel = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8.0f;

        // For a 640x480 NV21 preview: 12 bits per pixel gives 1.5 bytes, and 640 * 480 * 1.5 =
        // 460800 bytes.
        int bufferSize = (int)(size.width * size.height * bytesPerPixel);

        buffer = new byte[bufferSize];

        return buffer;
    }


    protected static int getDisplayRotationDegrees(Context context)
    {
        // Stays 0 for any rotation value outside the four cases below.
        int rotationDegrees = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int displayRotation = windowManager.getDefaultDisplay().getRotation();

        switch (displayRotation)
        {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;

            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;

            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;

            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
        }

        return rotationDegrees;
    }

    // Returned by openCamera() to give access to the camera and information about it.

    public static class CameraSession
    {
        /**
         * Null when no camera with the requested facing was found.
         */
        public Camera camera;
        public Camera.CameraInfo cameraInfo;
        public int rotation;
        public int displayOrientation;
    }
}
