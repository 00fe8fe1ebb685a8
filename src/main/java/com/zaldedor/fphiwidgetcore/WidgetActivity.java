/*
 * Base activity that hosts a CanvasRenderer capture view and a device camera, then returns a
 * WidgetResult to its caller through setResult. onCreate reads WidgetOptions from the
 * "configuration" extra, adjusts them for passive liveness, and builds the ResourceManager, the
 * subclass overlay and the renderer. onResume picks a camera and opens it once camera permission
 * is granted. onPause, onStop and onDestroy stop extraction and release the camera. onFinished
 * turns the renderer's captured YUV frames into rotated bitmap buffers for the active Session and
 * sets the final result. Subclasses supply the camera rotation and the overlay.
 */
package com.zaldedor.fphiwidgetcore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldedor.sdk.extractor.ExtractorException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Base class used by SDK Widget Implementations
 */
public abstract class WidgetActivity extends Activity implements WidgetCallback {


    /**
     * Copied from configuration.isEnabled() in onCreate. onResume ANDs it into the camera choice,
     * so false always selects the back camera.
     */
    boolean uiFlag = true;

    /**
     * Opened in onResume or onSuccess, and released and nulled on pause, stop and destroy.
     * onFinished reads its preview format while converting frames, so it must still be open then.
     */
    Camera camera;
    /**
     * cameraId is set by selectCamera. If no camera faces the wanted way, it keeps its previous
     * value, which starts at 0.
     */
    int cameraId, cameraCount;
    CanvasRenderer captureView;
    FrameLayout container;

    /**
     * Set to true when instance state is restored, and written to the saved bundle only while it
     * is true.
     */
    boolean askingWriteSettings = false;

    WidgetOptions configuration;

    public WidgetActivity() {
        super();
    }

    /**
     * rotation is a Surface.ROTATION_* constant mapped to degrees. An unknown value leaves the
     * identity matrix. For example, ROTATION_90 applied to a 640x480 bitmap gives a 480x640
     * bitmap.
     */
    private Bitmap rotateBitmap(Bitmap bmp, int rotation) {

        Matrix matrix = new Matrix();
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                matrix.postRotate(90);
                break;
            case Surface.ROTATION_180:
                matrix.postRotate(180);
                break;
            case Surface.ROTATION_270:
                matrix.postRotate(270);
                break;
        }
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Returns true when CAMERA is already granted. Otherwise it starts the request with code 201,
     * whose answer arrives in onRequestPermissionsResult, and returns false so no camera is opened
     * in this call.
     */
    private boolean checkCameraPermission() {
        boolean ret = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    201);

            ret = false;
        }
        return ret;
    }

    //Checks whether the real status bar height differs from the default 24dp
    private boolean hasStatusBarOverlap() {

        int desiredStatusBarHeightDp = 24;
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Converts 24dp to pixels with rounding. At density 3.0 this gives 24*3+0.5 = 72.5, which
        // truncates to 72 px.
        int desiredStatusBarHeightPx = (int) ((float) desiredStatusBarHeightDp * displayMetrics.density + 0.5F);
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int realStatusBarHeightPx = 0;
        if (resourceId > 0) {
            realStatusBarHeightPx = this.getResources().getDimensionPixelSize(resourceId);
        }
        // A missing status_bar_height resource leaves 0, which counts as no overlap. With a real
        // height of 84 px against 72 px expected, the method returns true.
        return realStatusBarHeightPx != 0 && realStatusBarHeightPx != desiredStatusBarHeightPx;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled. Its "permission" extra carries the outcome, and any
        // other outcome leaves the activity running.
        if (requestCode == 2) {
            WidgetPermissions.PermissionResultType result = (WidgetPermissions.PermissionResultType) data.getSerializableExtra("permission");
            switch (result) {
                case Camera_Denied:
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.CameraPermissionDenied)));
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                    break;
                case Settings_Denied:
                    returnIntent = new Intent();
                    returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.SettingsPermissionDenied)));
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Returns the camera rotation that is passed to the capture view.
     *
     * @param context
     * @return the camera rotation
     */
    protected abstract int getCameraRotation(Context context);

    /**
     * Creates the overlay drawn over the capture view.
     */
    protected abstract FaceChecker createOverlay(ResourceManager session, WidgetMode mode,
      WidgetLivenessMode livenessMode, boolean frontCamera, boolean keepAwake);

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container fills the window and becomes the content view only after the renderer is
        // built successfully.
        container = new FrameLayout(this);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(512, 512);
        lp.leftMargin = 0;
        lp.topMargin = 1000;
		// This bundle carries the configuration into the CanvasRenderer constructor.
		Bundle extras = new Bundle();

        //Save configuration:
        final Intent data = getIntent();
        // Sets the class loader so the Parcelable extra can be unmarshalled into a WidgetOptions.
        data.setExtrasClassLoader(WidgetOptions.class.getClassLoader());
        configuration = data.getParcelableExtra("configuration");
        // A missing extra falls back to default options, so configuration is never null after this
        // line.
        if (null == configuration) configuration = new WidgetOptions();
        extras.putParcelable("configuration", configuration);
		
		//Reset running session
		Session.reset();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //Hide bars if it is necessary
        if (configuration.isFullscreen()) {
            // On Lollipop and later, when the status bar height differs from 24dp, the window
            // draws under the system bars instead of hiding them. Otherwise the title, status bar
            // and action bar are hidden. The window feature requests work here because
            // setContentView runs only at the end of onCreate.
            if (hasStatusBarOverlap() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                if (getActionBar() != null) {
                    getActionBar().hide();
                }
            }
        }

        Point sizePoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(sizePoint);


        try {
            // Must run before the next check. Once that check rewrites LIVENESS_PASSIVE to
            // LIVENESS_NONE, this combination can no longer be detected.
            if (configuration.getLivenessMode() == WidgetLivenessMode.LIVENESS_PASSIVE && configuration.getMode() == WidgetMode.Authenticate) {
                //Enable hints
                configuration.setShowHints(true);
                // Force the desired resolution of the Camera regardless of the device
                configuration.putOption("DesiredCameraWidth", "1280");
                configuration.putOption("DesiredCameraHeight", "720");
                // Disable check
                configuration.getExtras().setCheckEnabled(false);
            }
            // From here on, getLivenessMode returns NONE instead of PASSIVE, so the overlay and
            // the renderer never receive the passive mode.
            if (configuration.getLivenessMode() == WidgetLivenessMode.LIVENESS_PASSIVE) {
                configuration.setLivenessMode(WidgetLivenessMode.LIVENESS_NONE);
            }

            //Config draw session
            String baseResourcePath = configuration.getResourcesBundlePath();
            String assetsPath = configuration.getLocale();
            ResourceManager session = new ResourceManager(baseResourcePath, assetsPath, this);
            // The renderer receives the display rotation, the extras bundle, the subclass camera
            // rotation, the resource session and a newly created overlay that shares the same
            // ResourceManager.
            captureView = new CanvasRenderer(this, getWindowManager().getDefaultDisplay().getRotation(), extras, getContentResolver(), getCameraRotation(this), session,
                    createOverlay(session, configuration.getMode(), configuration.getLivenessMode(), configuration.isFrontCamera(), configuration.isKeepAwake()));


            //Config draw session
            captureView.setWidgetParameters(
                    configuration.getMode(),
                    configuration.getLivenessMode(),
                    configuration.isShowHints(),
                    configuration.isFrontCamera(),
                    configuration.isKeepAwake(),
                    configuration.getBuffer(),
                    configuration.isEnabled());


            captureView.setDebug(configuration.isCompleted());

            //Other initializations
            captureView.widgetController = this;

            captureView.setForcedLivenessMoveDirection(configuration.getOption("LivenessMoveDirection"));

            // Option values are passed as strings. Only passive Authenticate sets the width and
            // height options here, to 1280 and 720.
            captureView.setResolutionDesiredWidth(configuration.getOption("DesiredCameraWidth"));
            captureView.setResolutionDesiredHeight(configuration.getOption("DesiredCameraHeight"));
            captureView.setResolutionDesiredTolerance(configuration.getOption("DesiredCameraTolerance"));



            uiFlag = configuration.isEnabled();

        } catch (WidgetException e) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", new WidgetResult(e));
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
            return;
        } catch (Exception e) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", new WidgetResult(new WidgetException(e.getMessage(), e)));
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
            return;
        }

        container.addView(captureView);
        //Set root view of the activity
        setContentView(container);

    }

    /**
     * Capture and UI finalization
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Extraction stops before the camera is released, and resources are released last.
        if (captureView != null) {
            captureView.stopExtraction();
        }
        if (camera != null) {
            try {
                // Clearing the preview callback before release stops further frame deliveries. If
                // release throws, the error is swallowed and the reference is still dropped.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                camera = null;
            }
        }
        if (captureView != null) {
            captureView.releaseResources();
        }
        captureView = null;
    }

    /**
     * Support pausing the capture and associated resources
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops extraction and frees the camera so other apps can use it. onResume reopens the
        // camera.
        captureView.stopExtraction();
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                camera = null;
            }
        }
    }

    /**
     * Manage permisions in the runtime
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used in checkCameraPermission. An empty grantResults, which
            // means the request was cancelled, is treated as a denial.
            case 201: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.CameraPermissionDenied)));
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        askingWriteSettings = true;
    }

    /**
     * Resume the capture and associated resources
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the renderer surface on every resume unless the renderer state is "UCNothing".
        if (!captureView.getState().equals("UCNothing")) {
            captureView.resetSurface(getBaseContext());
        }
        //Force screenlock
        setRequestedOrientation(getScreenOrientation(this));

        //Enable camera
        boolean flagFrontCamera = (configuration.getMode() == WidgetMode.Authenticate && configuration.isFrontCamera()) ? false : true;
        flagFrontCamera = flagFrontCamera && uiFlag;

        selectCamera(flagFrontCamera);

        //Open camera
        try {
            // The camera is opened only when permission is already granted. Otherwise only the
            // permission request is made here.
            if (checkCameraPermission()) {
                camera = Camera.open(cameraId);
                captureView.setCamera(camera, cameraId);
            }

        } catch (RuntimeException e) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.HardwareError)));
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }


        // Called with the same flag that chose the camera, and it runs even after a failed open.
        captureView.setCameraFocus(flagFrontCamera);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the user's current askingWriteSettings
        if (askingWriteSettings == true) {
            // askingWriteSettings is written only when true, so a false value is simply absent
            // from the bundle.
            outState.putBoolean("askingWriteSettings", askingWriteSettings);
        }
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    /**
     * Start the capture and associated resources
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stop the capture and associated resources
     */
    @Override
    protected void onStop() {
        super.onStop();
        captureView.stopExtraction();
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                camera = null;
            }
        }
    }

    /**
     * Selects the front or the back camera
     */
    private void selectCamera(boolean frontEnabled) {
        // Scans every camera and keeps the last index facing the wanted way. With cameras [back 0,
        // front 1, front 2] and frontEnabled true, the result is 2.
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cInfo = new Camera.CameraInfo();
        for (int x = 0; x < cameraCount; x++) {
            Camera.getCameraInfo(x, cInfo);
            if (cInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontEnabled) {
                cameraId = x;
            } else if (cInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !frontEnabled) {
                cameraId = x;
            }
        }
    }

    /**
     * Back navigation is ignored
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Finish the capture
     */
    @Override
    public void onFinished() {

        System.gc();
        Intent returnIntent = new Intent();
        // The renderer state decides the outcome. "UCCancelByUser" maps to StoppedManually and
        // "UCTimeout" to Timeout, both cancelled. Any other state builds a success result.
        if (captureView.getState().equals("UCCancelByUser")) {
            returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.StoppedManually)));
            setResult(Activity.RESULT_CANCELED, returnIntent);
        } else if (captureView.getState().equals("UCTimeout")) {
            returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.Timeout)));
            setResult(Activity.RESULT_CANCELED, returnIntent);
        } else {
            WidgetResult jsResult = null;
            ResultHolder resultHolder=null;
            FrameData finalResult = captureView.lastResultFrame;
            try {
                    // The main result comes from the extraction of lastResultFrame, combined with
                    // the renderer's liveness diagnostic and QR data. Getting these values can
                    // throw ExtractorException.
                    jsResult = new WidgetResult(
                            finalResult.getExtractionResult().getFinalDiagnostic(),
                            finalResult.getExtractionResult().getTemplate(),
                            finalResult.getExtractionResult().getTemplateRaw(),
                            finalResult.getExtractionResult().getTemplateInfo(),
                            captureView.getLivenessDiagnostic(),
                            captureView.getQRData(),
                            finalResult.getExtractionResult().getFacialScoreDiagnostic()
                            );


                // Each captured frame holds preview bytes in the camera's preview format. Each one
                // is compressed to JPEG at quality 100, decoded to a Bitmap, cropped around the
                // face when the check is enabled, rotated, and then wrapped in a ResultHolder.
                for (int i= 0; i < captureView.getResults().size(); i++) {
                    final FrameData extractResultFrame = captureView.getResults().get(i);
                    YuvImage yuvImage = new YuvImage(extractResultFrame.getData(),
                            camera.getParameters().getPreviewFormat(), extractResultFrame.getWidth(),
                            extractResultFrame.getHeight(), null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(
                            new Rect(0, 0, extractResultFrame.getWidth(), extractResultFrame.getHeight()),
                            100, baos);
                    byte[] jdata = baos.toByteArray();
                    Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
                    if(captureView.getExtractionConfig().isCheckEnabled()){
                        bmp= cropBitmap(bmp, extractResultFrame.getExtractionResult().getFace());
                    }

                    Bitmap scaledBitmap = rotateBitmap(bmp, extractResultFrame.getRotation());

                    // The buffer is sized to the bitmap's byte count. copyPixelsToBuffer advances
                    // its position, so rewind() resets it to 0 before the buffer is handed on.
                    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(scaledBitmap.getByteCount());
                    scaledBitmap.copyPixelsToBuffer(byteBuffer);
                    byteBuffer.rewind();
                    resultHolder = new ResultHolder(
                            byteBuffer,
                            extractResultFrame.getExtractionResult(),
                            extractResultFrame.getTimestamp(),
                            0,
                            scaledBitmap.getWidth(),
                            scaledBitmap.getHeight(),
                            scaledBitmap.getConfig());

                    // Holders are passed on only while the session is active. Otherwise the
                    // converted frame is dropped.
                    if (Session.getInstance().isActive()) {
                        Session.getInstance().addListener(resultHolder);
                    }
                }

                // The best frame goes through the same conversion as the frames above, but it is
                // never cropped.
                FrameData extractResultFrame = captureView.getBestResult();
                if (extractResultFrame != null) {
                    YuvImage yuvImage = new YuvImage(extractResultFrame.getData(),
                            camera.getParameters().getPreviewFormat(), extractResultFrame.getWidth(),
                            extractResultFrame.getHeight(), null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    yuvImage.compressToJpeg(
                            new Rect(0, 0, extractResultFrame.getWidth(), extractResultFrame.getHeight()),
                            100, baos);
                    byte[] jdata = baos.toByteArray();
                    Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
                    Bitmap scaledBitmap = rotateBitmap(bmp, extractResultFrame.getRotation());

                    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(scaledBitmap.getByteCount());
                    scaledBitmap.copyPixelsToBuffer(byteBuffer);
                    byteBuffer.rewind();
                    resultHolder = new ResultHolder(
                            byteBuffer,
                            extractResultFrame.getExtractionResult(),
                            extractResultFrame.getTimestamp(),
                            0,
                            scaledBitmap.getWidth(),
                            scaledBitmap.getHeight(),
                            scaledBitmap.getConfig());

                    if (Session.getInstance().isActive()) {
                        Session.getInstance().addListener(resultHolder);
                    }

                }
                //Enviar el mensaje de response
                returnIntent.putExtra("result", jsResult);
                setResult(Activity.RESULT_OK, returnIntent);
            } catch (ExtractorException e) {
                // the extraction error is returned to the caller
                returnIntent.putExtra("result", new WidgetResult(new WidgetException(e.getMessage(), e)));
                setResult(Activity.RESULT_CANCELED, returnIntent);
            }
        }
        // Finishes the activity, hides the capture view, and turns off the exit animation with
        // zero transition resources.
        finish();
        captureView.setVisibility(View.GONE);
        overridePendingTransition(0, 0);
    }

    /**
     * Support the flipping camera feature
     *
     * @param frontEnabled true to use the front camera
     */
    @Override
    public void onSuccess(boolean frontEnabled) {
        // Used when the renderer switches cameras. It selects and opens the new camera without a
        // permission check.
        selectCamera(frontEnabled);
        camera = Camera.open(cameraId);
        captureView.setCamera(camera, cameraId);
    }

    /**
     * Returns the requested orientation that locks the screen in its current orientation
     *
     * @param activity
     * @return
     */
    protected static int getScreenOrientation(Activity activity) {
        // Maps the current rotation to a fixed orientation that locks the screen. In portrait,
        // ROTATION_180 gives REVERSE_PORTRAIT. In landscape, ROTATION_270 gives REVERSE_LANDSCAPE.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        int result;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                result = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                result = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                result = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }

        return result;
    }

    private Bitmap cropBitmap(Bitmap bmp, Rect faceRect) {
        Bitmap ret = bmp;
        // An empty face rectangle returns the input bitmap unchanged.
        if (faceRect.width() > 0 && faceRect.height() > 0) {
            double value = captureView.getExtractionConfig().getSensitivity();
            double left, right, top, bottom;
            double w, h, fcx, fcy, cx, cy;
            // The face box is scaled about its center by the sensitivity value. A 100x120 face
            // centered at (200,300) with sensitivity 1.5 gives a 150x180 crop at left 125, top
            // 210, right 275, bottom 390.
            w = (double) (faceRect.width() * value);
            h = (double) (faceRect.height() * value);
            fcx = (double) faceRect.centerX();
            fcy = (double) faceRect.centerY();
            cx = w / 2.0;
            cy = h / 2.0;
            left = fcx - cx;
            right = fcx + cx;
            top = fcy - cy;
            bottom = fcy + cy;
            Rect cropedFaceRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

            // Edges are clamped to the bitmap. The right and bottom edges are capped at width-1
            // and height-1, so a crop that reaches the edge loses one pixel.
            if (cropedFaceRect.left < 0)
                cropedFaceRect.left = 0;

            if (cropedFaceRect.top < 0)
                cropedFaceRect.top = 0;

            if (cropedFaceRect.right >= bmp.getWidth())
                cropedFaceRect.right = bmp.getWidth() - 1;

            if (cropedFaceRect.bottom >= bmp.getHeight())
                cropedFaceRect.bottom = bmp.getHeight() - 1;

            ret = Bitmap.createBitmap(bmp, cropedFaceRect.left, cropedFaceRect.top, cropedFaceRect.width(), cropedFaceRect.height());
        }
        return ret;
    }

}
