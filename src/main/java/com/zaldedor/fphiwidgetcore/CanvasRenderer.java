/*
 * Shows the camera preview under a drawn overlay and runs a face-capture flow as a string-named
 * state graph: QR reading, timed face extraction, blink or head-move liveness checks, tutorials
 * and a result screen. The state graph reports each new state to onStateChanged, which records
 * entry times, loads that state's layout items, starts worker threads and posts follow-up
 * transitions. Each camera preview frame is checked against the current state in onPreviewFrame,
 * which hands frames to workers and posts timeout or completion transitions. drawCanvas runs on
 * the UI thread and asks the FaceChecker to place and draw every layout item from the current
 * timings and results. The preview callback and the worker threads share pendingFrame,
 * capturedFrames, processedIndex, frameBusy and the result lists. setWidgetParameters and
 * setCamera must run before the first onMeasure, because that call picks the preview size and
 * creates the extractors from widgetMode and livenessMode.
 */
package com.zaldedor.fphiwidgetcore;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zaldedor.sdk.extractor.ExtractionMode;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.Extractor;
import com.zaldedor.sdk.extractor.ExtractorConfigurationManager;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.ImageQualityFilter;
import com.zaldedor.sdk.extractor.LivenessDetectionPrecision;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.extractor.LivenessHeadMovement;
import com.zaldedor.sdk.extractor.LivenessResult;
import com.zaldedor.sdk.extractor.LivenessTimer;
import com.zaldedor.sdk.extractor.LivenessTimerDiagnostic;
import com.zaldedor.sdk.extractor.SampleDiagnostic;
import com.zaldedor.sdk.imaging.ImageFormat;
import com.zaldedor.sdk.imaging.ImagingException;
import com.zaldedor.sdk.imaging.Rectangle;
import com.google.zxing.NotFoundException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single object serves as surface, touch, click, media-player, texture and state-graph listener,
 * so every callback works directly on the fields below; of those shared with worker threads, only
 * processedIndex and frameBusy are declared volatile.
 */
@SuppressWarnings("deprecation")
public class CanvasRenderer extends WidgetLayoutBase implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, StateGraph.StateListener
{
	/** Reference to the surface view and this overlay canvas */
	private SurfaceView surfaceView;
	/**
	 * Overlay view that receives this renderer in its constructor; addViews adds it after
	 * surfaceView so that it stacks above the camera preview.
	 */
	private DrawView overlayView;
	/**
	 * Holder whose callbacks reach surfaceChanged and surfaceDestroyed; resetSurface replaces it
	 * along with the surface view.
	 */
	private SurfaceHolder surfaceHolder;

	// Reference to widget controller
	protected WidgetCallback widgetController;

    // Extraction thread
    private Thread extractionThread;
    // Blink liveness evaluation thread
    private Thread livenessThread;

    /**
     * One paint shared by all debug text and the move-liveness progress boxes; drawCanvas resets
     * its size, colour and style each time debug output is drawn.
     */
    private Paint debugPaint;

	// Camera to be used previously configured
	private Camera camera;
	/**
	 * Id used for Camera.getCameraInfo lookups, which decide mirroring in surfaceChanged, the
	 * focus mode in setCameraFocus and the rotation formula in computeDisplayOrientation.
	 */
	private int cameraId;
	/**
	 * Filled by the first onMeasure that finds a camera, then kept, so a later camera swap still
	 * sees the first list here; sizes are actually chosen from getAvailablePreviewSizes.
	 */
	private List<Camera.Size> supportedPreviewSizes;
	/**
	 * Null until onMeasure picks a size; surfaceChanged does no camera setup while it is null, and
	 * setCamera clears it so a size is chosen again.
	 */
	private Camera.Size previewSize;
	/**
	 * displayRotation is a count of quarter turns (0 to 3, or 4 after the front-camera adjustment)
	 * passed with every frame to the extractor and to rotateRect; surfaceRotation is the display
	 * rotation code 0 to 3 given to the constructor.
	 */
	private int displayRotation, surfaceRotation;
	/**
	 * Keeps camera.setParameters and startPreview to one call per camera; surfaceDestroyed and the
	 * camera-change state clear it.
	 */
	private boolean cameraStarted = false;
	/**
	 * 0 when metering is disabled, 1 when a metering area was set, 2 when the camera supports no
	 * metering areas; it is read only by the debug text.
	 */
	private int meteringMode;
	
	/**
	 * Bases for the widgetTime and stateTime values, in seconds, that are passed to the layout
	 * engine on each draw.
	 */
	long widgetCreatedTime, stateStartTime;
	/**
	 * Counts drawCanvas calls since the last state change; UCQRChangeCamera waits on it, so that
	 * wait is measured in drawn frames, not camera frames.
	 */
	int stateFrameCount;
	/**
	 * frameTimeMs is set by each drawCanvas call on the UI thread and previewTimeMs by each camera
	 * frame; both come from System.currentTimeMillis, so the preview checks can compare them with
	 * entry times that onStateChanged takes from frameTimeMs.
	 */
	private long frameTimeMs, previewTimeMs;

	/**
	 * Entry times of the matching states, compared against previewTimeMs; eyesTotalTime is -1
	 * until eyes are first accepted in UCWaitingEyeDetection and then holds the time of that first
	 * acceptance.
	 */
	private long step1Time, step2Time, eyesStartTime, eyesTotalTime, wizardStartTime, showResultsTime;
	/**
	 * Set to 0 on entering UCLivenessDetectionStep3 and to a frame time when a failed blink
	 * evaluation asks for a retry, which blocks further evaluations until the state is entered
	 * again.
	 */
	private long eyeRetryTime;
	private long tutorialRegister1Time;

	// Current state
	private String state = "";
	// Previous state
	private String statePrev = "";
	// If state changed
	private boolean stateChanged = false;
	// Items of current widget state
    private String layoutName;
	/**
	 * Items of the current layout as maps with "id", "type" and "mode" keys; drawCanvas adds a
	 * "layout" RectF to each, which onClick uses to hit-test taps.
	 */
	List<HashMap<String, Object>> layoutItems = null;
    /**
     * Drawn in place of layoutItems while stateChanged is true, that is, from a state change until
     * the next onLayout.
     */
    List<HashMap<String, Object>> prevLayoutItems = null;

    // State machine
    StateGraph stateMachine = null;

    // Debug rate
	int canvasFrameCount = 0;
	/**
	 * Each counter pair gives a rate over windows of more than 500 ms: 16 frames counted over a
	 * 533 ms window gives 16 / 0.533 ≈ 30 fps, and counting restarts at 1 with the current frame.
	 */
	long canvasWindowStart = 0;
	float canvasRate=0;
	int extractorFrameCount = 0;
	long extractorWindowStart = 0;
	float extractorRate=0;
	int cameraFrameCount = 0;
	long cameraWindowStart = 0;
	float cameraRate=0;

	// Parameters List
	// Extractor mode
	private WidgetMode widgetMode;
	// Liveness mode
	private WidgetLivenessMode livenessMode;
    // Stabilization required
    private boolean stabilizationRequired;
    /**
     * In Authenticate mode this makes the first camera frame call setCameraFocus(false); it also
     * adds the "qr_detected" draw parameter and is sent as 1 or 0 in the SetMode transition.
     */
    private boolean authFlag;
    // Custom Flag
    private boolean customFlag;
	// User tags
	private byte[] userTags = new byte[4];
	// Continuous focus
	private boolean continuousFocus = true;
    // Face pitch/yaw
    private float facePitch = 0;
    /**
     * Head angles from the last extraction that found a face, passed to the layout engine in the
     * stabilizing states.
     */
    private float faceYaw = 0;
	// Time when the first frame was captured. It is -1 while no frame has been captured.
	private long firstFrameTime = -1;
	// List with the captured FrameData objects
	private List<FrameData> capturedFrames;
	// Last frame with an extraction result
    protected FrameData lastResultFrame;
    // Time when the QR was detected. It is -1 while the QR has not been detected.
	private long qrDetectedTime = -1;
	// Base time for the extraction timeout countdown (-1 when stopped)
	private long extractionTimeoutBase = -1;
	// Flag indicating whether extraction has started
	private boolean extractionActive = false;
	// Optional validator for the QR text. If this field is null any QR is accepted.
    StringPredicate qrValidator = null;
	// The last QR data.
	private String qrData = null;
	// False when the last QR read was rejected by the validator.
	protected boolean qrValid = true;
	// True to start extraction (and extractionThread) immediately
	private boolean autoStartExtraction = true;
	/**
	 * Entry times of UCCancelByUserPrev, UCFinishPrev and UCQR, compared with previewTimeMs to
	 * leave those states.
	 */
	private long cancelPrevTime = 0;
	private long finishPrevTime = 0;
	private long qrStartTime = 0;

	// Extractors
	private Extractor detectExtractor;
	/**
	 * hmccExtractor runs head-move stabilization and the move challenge, livenessExtractor
	 * evaluates blink liveness, and detectExtractor serves stream extraction and eye detection;
	 * createExtractors builds all three.
	 */
	private Extractor hmccExtractor;
	private Extractor livenessExtractor;

	/**
	 * Accessors for results of the finished flow; getResults returns the live list, not a copy.
	 */
	protected LivenessDiagnostic getLivenessDiagnostic() { return livenessDiagnostic; }
	protected String getQRData() { return qrData; }
	protected List<FrameData> getResults() { return results; }
	/**
	 * Best frames kept by addCapturedFrame: up to 5 during stream extraction or up to 30 in
	 * head-move liveness; cleared when UCExtracting is entered and sorted by facial score, highest
	 * first, when a final state is entered.
	 */
	private List<FrameData> results;

    // Best result
    private FrameData bestResult;
    /**
     * Set by a successful move challenge from the frame index the evaluator returns, or on
     * entering a final state from the lowest facial score diagnostic; entering
     * UCLivenessMoveStabilized clears it.
     */
    protected FrameData getBestResult() { return bestResult; }

	// Diagnostic of liveness
    private LivenessDiagnostic livenessDiagnostic;
	
	/**
	 * Pixels per dp; onTouch divides swipe distances by it and scaleDp multiplies by it.
	 */
	private float displayDensity;
	protected String getState() { return state; }
	/**
	 * Supplies layout item lists, strings and cached video files; releaseResources closes it and
	 * sets it to null, so no state change may load a layout after that call.
	 */
	private ResourceManager resourceResolver;
	/**
	 * Sizes and draws every layout element, validates extraction results and is given the view
	 * size in onLayout before any element rectangle is asked for.
	 */
	FaceChecker faceChecker;

	/** Display portrait mode (width is less then height) */
	private boolean portraitMode;

	/**
	 * Initializes a new instance of the {@link com.zaldedor.fphiwidgetcore.CanvasRenderer} class.
	 * @param context The view's binding context.
	 */
    protected CanvasRenderer(Context context, int pSurfaceRotation, Bundle configuration, ContentResolver pContentResolver, int stateTable, ResourceManager resourceResolver, FaceChecker faceChecker) throws ExtractorException
	{
		// Media-player and surface creation errors are only printed, so construction goes on
		// without video; the rest wires timers, views and the state graph, which is entered last
		// so that the listener fields are ready.
		super(context, configuration);

        try {
            // Off-screen 1024 x 1024 surface that receives decoded video frames; drawCanvas passes
            // it to the layout engine as "player" for video items.
            videoSurface = new VideoSurface(1024, 1024);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(videoSurface.getSurface());
            mediaPlayer.setOnCompletionListener(this);

        } catch(Exception e) {
            e.printStackTrace();
        }

		widgetCreatedTime = System.currentTimeMillis();
		lastResultFrame = null;

		// Create an instance of the QR validator class
		String classname =  getConfiguration().getTag();
		// The validator class named by the configuration tag is created through its no-argument
		// constructor; if it cannot be found or created, qrValidator stays null and every decoded
		// QR text is accepted.
		try {
			  qrValidator = (StringPredicate) Class.forName(classname).newInstance();
			} catch (ClassNotFoundException e) {
			  Log.e("FPhiWidget", "ClassNotFoundException " + classname);
			} catch (InstantiationException e) {
                Log.e("FPhiWidget", "InstantiationException. Your qrValidator class must implement interface IFPhiWidgetQR and protected nonargs constructor.");
            }catch (IllegalAccessException e) {
              Log.e("FPhiWidget", "IllegalAccessException instantiating class " + classname);
            }

		// Create blink timer
		blinkTimer = new LivenessTimer();
		// Both timers get their minimum time and capacity here and are reset again when their
		// liveness step begins.
		blinkTimer.setValues(blinkTimerMin, blinkTimerCount);
		blinkTimer.reset();

		// Create move timer
		moveTimer = new LivenessTimer();
		moveTimer.setValues(moveTimerMin, moveTimerCount);
		moveTimer.reset();

		// Get display density
        DisplayMetrics metrics = new DisplayMetrics();
        // Only the density is taken from the metrics; it scales swipe distances and the click
        // target size.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        displayDensity = metrics.density;
		this.resourceResolver = resourceResolver;
		this.faceChecker = faceChecker;
        portraitMode = false;
        surfaceRotation = pSurfaceRotation;
		// The touch listener returns false on ACTION_DOWN and after a gesture that is not a swipe,
		// so the click listener still fires for plain taps.
		setOnTouchListener(this);
		setOnClickListener(this);
		results = new ArrayList<FrameData>(20);
        bestResult = null;

        // Creates pen for debug info
        debugPaint = new Paint();
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

		// Creates a surface view and places it behind overlay
		surfaceView = new SurfaceView(context);
		overlayView = new DrawView(context, this);
        // The overlay gets a hardware layer because it is redrawn on every drawCanvas call.
        overlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Centers every child view
		setGravity(Gravity.CENTER);
		// Surface first, overlay second: child order sets drawing order, so the overlay is drawn
		// over the preview.
		addViews();

		// Connects callback functions to be notified when surface has been created or destroyed
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer type is what camera preview needed on early Android releases; later releases
		// set it on their own and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        warningState = 0;
        // Create the screen state machine
        stateMachine = new StateGraph(context, stateTable, this);
        // Starting in UCNothing matters because onLayout posts the SetMode transition only while
        // the state is still UCNothing.
        stateMachine.enterState("UCNothing");

	}	

	/**
	 * Also called with dummy arguments from setCamera and on entering UCQRChangeCamera, so the
	 * arguments are ignored. The first picture size whose aspect ratio is within 0.01 of the
	 * preview's is chosen: with a 1280x720 preview (1.778), 1920x1080 qualifies and 4:3 sizes such
	 * as 1600x1200 (1.333) do not.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{
        // Nothing to do if no camera has been set.
		if (camera == null) return;

		// Reconfigure camera
		Camera.Parameters parameters = camera.getParameters();
		if (previewSize != null) {
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			float mPreviewRatio = (float)previewSize.width / previewSize.height;
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
			for (Camera.Size s : sizes) {
				float mPictureRatio = (float)s.width / s.height;
				if (Math.abs(mPictureRatio - mPreviewRatio) < 0.01f) {
					parameters.setPictureSize(s.width, s.height);
					break;
				}
			}

			// Calculate display rotation
			displayRotation = computeDisplayOrientation(cameraId, camera);
			// take into account mirror
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			// For the front camera the quarter-turn count is reversed: 1 becomes 3 and 3 becomes
			// 1, while 0 becomes 4, which rotateRect treats like 0 because no case matches.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
				displayRotation = 4 - displayRotation;

			// The preview callback is installed again on every call, so frames reach the state
			// switch as soon as the preview runs.
			camera.setPreviewCallback(createPreviewCallback());
			try {
				camera.setPreviewDisplay(surfaceView.getHolder());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Once the preview is running, later calls neither apply the newly computed parameters
			// nor restart the preview; only the callback and preview display are set again.
			if (!cameraStarted) {
				Log.v("FPhiWidget", "Setting preview size (" + previewSize.width + "x" + previewSize.height + ")");
				camera.setParameters(parameters);
				camera.startPreview();
				cameraStarted = true;
			}
		}

		// Request Layout
		this.requestLayout();
	}

    // Index of the next captured frame to be processed in liveness move
	private volatile int processedIndex;

    /**
     * Creates the callback that drives the state machine from the camera preview frames.
     */
	private Camera.PreviewCallback createPreviewCallback() throws WidgetException
	{
		 // Called once per preview frame; it posts transitions and hands heavy work to worker
		 // threads, so each state case must return quickly and must not assume the state is
		 // unchanged when a worker finishes.
		 return new Camera.PreviewCallback()
		 {
			 @Override
			public void onPreviewFrame(final byte[] data, final Camera camera)
			{
				// Get the current frame size.
				 int dataLength = data.length;
				 // Timestamp shared by every check in this frame, so all timeouts within one frame
				 // use the same clock reading.
				 previewTimeMs = System.currentTimeMillis();

				 // Metering and focus are set only on the very first frame since the widget was
				 // created; firstFrameTime also serves as the base for the UCWaitingFacePrev
				 // delay.
				 if(firstFrameTime < 0) {
					 firstFrameTime = previewTimeMs;
					 // Prepare to capture images
					 configureMetering();
					 boolean useAutofocus = true;
					 if (widgetMode == WidgetMode.Authenticate && authFlag) useAutofocus = false;
					 // Passing false selects continuous-video focus on a back camera in
					 // setCameraFocus, while true leaves infinity focus when supported;
					 // authenticate-with-flag always passes false.
					 boolean continuous = useAutofocus ? continuousFocus : useAutofocus;
					 setCameraFocus(continuous);
				 }
				 cameraFrameCount++;
				 // Updates the camera fps counter with the window rule described at the counters.
				 if (previewTimeMs - cameraWindowStart > 500) {
					 cameraRate = cameraFrameCount / ((previewTimeMs - cameraWindowStart)/1000.0f);
					 cameraFrameCount = 1;
					 cameraWindowStart = previewTimeMs;
				 }

                // State strings are compared against the value set by onStateChanged, which may
                // change between two frames.
                switch (state) {
                    // State for qr detection
                    case "UCQR":
                    	// Posting the timeout does not stop this frame's scan, so a QR read in the
                    	// same frame can still be recorded.
                    	if(previewTimeMs - qrStartTime > qrTimeoutMs) {
							stateMachine.postTransition("Timeout");
                    	}
                    	// Decoding stops after the first accepted QR; only the transition timer
                    	// below runs after that.
                    	if(qrDetectedTime == -1) {
                    		try {
                                // Obtain a QR code from the centered square of the image buffer
                                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                                // Only the centred square is scanned: for 1280x720, frameSize is
                                // 720, so the square starts at x = 640 - 360 = 280, y = 0 and is
                                // 720 x 720.
                                final float frameSize = Math.min(previewSize.width, previewSize.height);

                                com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();
                                com.google.zxing.PlanarYUVLuminanceSource source = new com.google.zxing.PlanarYUVLuminanceSource(data,
                                        previewSize.width, previewSize.height,
                                        (int)(previewSize.width/2.0f - frameSize/2.0f), (int)(previewSize.height/2.0f - frameSize/2.0f),
                                        (int)(frameSize), (int)(frameSize), false);
                                com.google.zxing.common.HybridBinarizer binarizer = new com.google.zxing.common.HybridBinarizer(source);
                                com.google.zxing.Result qrResult;
                                // decode throws NotFoundException when no code is found, which the
                                // catch below turns into a plain miss.
                                qrResult = reader.decode(new com.google.zxing.BinaryBitmap(binarizer));
                                // Detected code
                                if (qrValidator != null) {
                                    if (qrValidator.accepts(qrResult.getText())) {
                                        qrData = qrResult.getText();
                                        qrDetectedTime = System.currentTimeMillis();
                                        qrLastAttemptTime = System.currentTimeMillis();
                                        qrValid = true;
                                    } else {
                                        qrLastAttemptTime = System.currentTimeMillis();
                                        qrValid = false;
                                    }
                                } else {
                                    qrData = qrResult.getText();
                                    qrDetectedTime = System.currentTimeMillis();
                                    qrLastAttemptTime = System.currentTimeMillis();
                                    qrValid = true;
                                }

                            } catch (NotFoundException e) {
                                // QRCode NOT found
								qrLastAttemptTime = System.currentTimeMillis();
								qrValid = true;
                            }
                    	}
                    	// With qrTransitionMs at 1000, a QR accepted at t posts the finish
                    	// transition on the first frame after t + 1000 ms.
                    	if(qrDetectedTime != -1 &&
                    			previewTimeMs - qrDetectedTime > qrTransitionMs) {
                            stateMachine.postTransition("QRDetectedTransitionFinished");
                    	}
                    	break;
					case "UCQRChangeCamera":
					    // Waits for more than 5 drawn frames after the camera swap so the new
					    // preview is showing before moving on.
					    if (stateFrameCount > 5) stateMachine.postTransition("QRCameraChanged");
						break;
                    case "UCQRCameraChanged":
                    	if(previewTimeMs - qrCameraChangedTime > qrTransitionMs) {
                    		stateMachine.postTransition("QRAdquisitionFinished");
						}
                    	break;
					case "UCWaitingFacePrev":
						// The delay counts from the first camera frame, not from entry into this
						// state.
						if (previewTimeMs - firstFrameTime > facePrevDelay) {
							stateMachine.postTransition("Timer");
						}
						break;
					// State where the extraction is performed immediately after accepting the QR
					case "UCExtracting": {
                        // Timeout base is frameTimeMs at entry, so with 20000 ms the state ends 20
                        // s after entry; the return skips the rest of this frame.
                        if (previewTimeMs - extractionTimeoutBase > extractingTimeoutMs) {
                            stateMachine.postTransition("Timeout");
                            return;
                        }
                        long acquiredTime = previewTimeMs;
                        long startTime = extractionStartTime;
                        // When stabilization is required and not yet reached, the extraction
                        // thread is stopped and the flow moves to stabilization; faceStabilized
                        // set there lets a later entry continue here.
                        if (stabilizationRequired && !faceStabilized) {
                            extractionStopped = true;
                            stateMachine.postTransition("SetStabilizationMode");
                            break;
                        }
                        // extractionElapsed grows only in drawCanvas while a face is active and no
                        // warning shows, so Register's 7000 ms means 7 s of good-face time; a
                        // duration of 0 ends acquisition at once.
                        if (extractionDuration != 0 && extractionElapsed <= extractionDuration) {
                            // Continue acquiring images
                            if (pendingFrame == null) {
                                // Extraction thread is idle, hand it a new frame
                                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                                pendingFrame = new FrameData((byte[]) data.clone(), null, previewTimeMs, displayRotation, previewSize.width, previewSize.height, ImageFormat.YUV_NV21);
                            }
                            break;
                        }
                        // Acquisition finished
                        extractionStopped = true;
                        if (widgetMode == WidgetMode.Register) stateMachine.postTransition("RegistrationFinished");
                        else if (livenessMode == WidgetLivenessMode.LIVENESS_BLINK) stateMachine.postTransition("SetLivenessBlink");
                        else if (livenessMode == WidgetLivenessMode.LIVENESS_MOVE) stateMachine.postTransition("SetLivenessMove");
                        else stateMachine.postTransition("AuthenticationFinished");
                        break;
                    }
					case "UCLivenessDetectionStep1":
						// Waits blinkInterval (500 ms in blink authentication) before the capture
						// step.
						if (previewTimeMs - step1Time > blinkInterval) {
							stateMachine.postTransition("Timer");
						}
						break;
					case "UCLivenessDetectionStep2": {
						// Frames are stamped with milliseconds since step entry; only frames after
						// 300 ms are offered to the blink timer, which decides which are kept.
						int step2Elapsed = (int) (previewTimeMs - step2Time);
						long frameTimestamp = step2Elapsed;
						if (frameTimestamp > blinkFrameInterval) {
							if (blinkTimer.add(step2Elapsed)) {
								capturedFrames.add(new FrameData((byte[]) data.clone(), null, frameTimestamp, displayRotation, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, ImageFormat.YUV_NV21));
							}
							// Once the timer is full, its diagnostic is kept for the evaluation in
							// step 3 and the timer is reset for any later attempt.
							if (blinkTimer.isFull()) {
								timerDiagnostic = blinkTimer.evaluate();
								blinkTimer.reset();
								stateMachine.postTransition("LivenessTimerFull");
							}
						}
						break;
					}
					case "UCLivenessDetectionStep3":
						// At most one evaluation runs at a time, and none starts after a retry was
						// requested in this entry of the state.
						if (!livenessEvaluating && eyeRetryTime == 0) {
							livenessEvaluating = true;
							Runnable evaluateRun = new Runnable() {
								@Override
								public void run() {
									try {
										// With no captured frames or no template frame nothing is
										// posted and the flag is released, so the next camera
										// frame tries again.
										if (capturedFrames.size() > 0 && lastResultFrame != null) {
											byte[][] images = new byte[capturedFrames.size()][];
											for (int i = 0; i < capturedFrames.size(); i++) {
												images[i] = capturedFrames.get(i).getData();
											}
											FrameData firstFrame = capturedFrames.get(0);
											LivenessResult livenessResult = livenessExtractor.evaluateLiveness(firstFrame.getFormat(), images, firstFrame.getWidth(), firstFrame.getHeight(), firstFrame.getRotation(), timerDiagnostic, lastResultFrame.getExtractionResult().getTemplate());
											livenessDiagnostic = livenessResult.getLivenessDiagnostic();
											if (livenessResult.getLivenessDiagnostic() == LivenessDiagnostic.LivenessDetected) {
												stateMachine.postTransition("AuthenticationFinished");
											} else {
												// Penalties add up across attempts until
												// createExtractors resets them: penalties of 1 and
												// then 2 reach the maximum of 3, so the second
												// failure ends authentication instead of retrying.
												livenessPenalty = livenessPenalty + livenessResult.getPenalty();
												if (livenessPenalty < maxLivenessPenalty) {
													eyeRetryTime = previewTimeMs;
													stateMachine.postTransition("EyeDetectionNeeded");
												} else {
													stateMachine.postTransition("AuthenticationFinished");
												}
											}
										}
									} catch (ExtractorException | ImagingException e) {
										// Evaluation is retried on a later frame
									}
									livenessEvaluating = false;
								}
							};
							livenessThread = new Thread(evaluateRun);
							livenessThread.start();
						}
						break;
					// State when eye detection is being performed
					case "UCWaitingEyeDetection": {
						// Eye detection gives up 10000 ms after entry.
						if (previewTimeMs - eyesStartTime > eyeDetectionTimeoutMs) {
							stateMachine.postTransition("Timeout");
							break;
						}
						long eyesElapsed = previewTimeMs - eyesStartTime;
						// With blinkInterval 500, frames between 1000 and 1500 ms are skipped
						// while no eyes have been seen; after 1500 ms seen eyes restart the blink
						// flow, and otherwise detection runs on this frame.
						if (!(eyesElapsed > 1000 && eyesTotalTime < 0 && eyesElapsed < blinkInterval + 1000)) {
							if (eyesElapsed > blinkInterval + 1000 && eyesTotalTime >= 0) {
								stateMachine.postTransition("ResetLivenessBlink");
								break;
							}
							if (eyesTotalTime < 0) {
								try {
									ExtractionResult[] detections = detectExtractor.detect(ImageFormat.YUV_NV21, data, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, displayRotation);
									if (detections != null && detections.length > 0 && detections[0].getSampleDiagnostic() == SampleDiagnostic.Ok) {
										int width = camera.getParameters().getPreviewSize().width;
										int height = camera.getParameters().getPreviewSize().height;
										Rect frameRect = new Rect(0, 0, width, height);
										// Only the left eye is mapped, as a 2 x 2 pixel rectangle,
										// and its view top becomes eyesYLevel for the overlay.
										Rect eyesRect = mapRectToView(new Rect(detections[0].getLeftEye().x, detections[0].getLeftEye().y, detections[0].getLeftEye().x + 2, detections[0].getLeftEye().y + 2), frameRect);
										faceRejected = !faceChecker.validateExtraction(detections[0], widgetMode);
										if (!faceRejected) {
											eyesYLevel = eyesRect.top;
											if (eyesTotalTime < 0) {
												eyesTotalTime = System.currentTimeMillis();
											}
										}
									}
								} catch (ExtractorException e) {
									e.printStackTrace();
								} catch (ImagingException e) {
									e.printStackTrace();
								}
							}
							// Eyes must have been first accepted more than blinkDetectTimeout ago:
							// seen at 300 ms with a 150 ms timeout, the Timer transition is posted
							// from 451 ms on.
							if (eyesTotalTime >= 0 && System.currentTimeMillis() - eyesTotalTime > blinkDetectTimeout) {
								stateMachine.postTransition("Timer");
							}
						}
						break;
					}
					// State de liveness move low light
					//3D tracking
					case "UCLivenessMoveStabilizing": {
                        // Elapsed time counts from entry into the state; a negative value only
                        // arises if the clock moved backwards, and the frame is then skipped.
                        final int livenessStabilizeElapsed = (int)(System.currentTimeMillis() - livenessStabilizeTime);
						if (livenessStabilizeElapsed < 0) return; // Wait to start 
						if (livenessStabilizeElapsed > FaceStabilizationTimeout)
						{
							stateMachine.postTransition("Timeout");
							return;
						}
                        Camera.Size previewSize = camera.getParameters().getPreviewSize();
                        // Each frame gets its own copy, stamped with frameTimeMs from the UI
                        // thread, and becomes pendingFrame so the worker can tell whether its
                        // frame is still current.
                        final FrameData stabilizeFrame = new FrameData((byte[]) data.clone(), null, frameTimeMs, displayRotation, previewSize.width, previewSize.height, ImageFormat.YUV_NV21);
                        pendingFrame = stabilizeFrame;

                        // A thread is started for every frame, but one that finds frameBusy set
                        // returns at once, so extraction calls do not overlap.
                        Runnable stabilizeRun = new Runnable() {
							@Override
							public void run()
							{
								if (!frameBusy)
								{
										frameBusy = true;
										extractorFrameCount++;
										if (frameTimeMs - extractorWindowStart > 500) {
											extractorRate = extractorFrameCount / ((frameTimeMs - extractorWindowStart)/1000.0f);
											extractorFrameCount = 1;
											extractorWindowStart = frameTimeMs;
										}

                                		ExtractionResult hmccImageResult;
                                        try {
                                            long beginTimeMs = System.currentTimeMillis();

                                            // The stabilizer receives the milliseconds since state
                                            // entry along with the frame.
                                            hmccImageResult = hmccExtractor.nextLivenessHMCCStabilization(ImageFormat.YUV_NV21, data, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, displayRotation, livenessStabilizeElapsed);

											long elapsedTimeMs = System.currentTimeMillis() - beginTimeMs;
											faceRejected = false;
											// If a face has been detected
											if (hmccImageResult.getFaceAvailable()) {
                                                facePitch = hmccImageResult.getPitch();
                                                faceYaw = hmccImageResult.getYaw();
                                                // pendingFrame can be replaced by a newer preview
                                                // frame while the extractor runs, so the result is
                                                // attached to the frame this thread was started with.
                                                // If it is gone, the result is discarded.
                                                if (pendingFrame == null) {
                                                    frameBusy = false;
                                                    return;
                                                }
                                                stabilizeFrame.setExtractionResult(hmccImageResult);
												lastResultFrame = stabilizeFrame;
                                                Rect previewRect = new Rect(0, 0, stabilizeFrame.getWidth(), stabilizeFrame.getHeight());
                                                // Store face rectangle (for future drawing)
                                                faceRect.set(mapRectToView(hmccImageResult.getFace(), previewRect));
                                                // A face that the checker rejects is only logged;
                                                // stabilization keeps running on later frames until
                                                // the timeout.
                                                faceRejected = !faceChecker.validateExtraction(hmccImageResult, widgetMode);
                                                if (!faceRejected) {
                                                    // Face detected
                                                    if (debugEnabled && lastResultFrame.getExtractionResult() != null) {
                                                        float dX = Math.abs(lastResultFrame.getExtractionResult().getRightEye().x - lastResultFrame.getExtractionResult().getLeftEye().x);
                                                        float dY = Math.abs(lastResultFrame.getExtractionResult().getRightEye().y - lastResultFrame.getExtractionResult().getLeftEye().y);
                                                        float eyesDistance = (float) Math.sqrt(dX * dX + dY * dY);
                                                        leftEyePoint = mapPointToView(lastResultFrame.getExtractionResult().getLeftEye(), previewRect);
                                                        rightEyePoint = mapPointToView(lastResultFrame.getExtractionResult().getRightEye(), previewRect);
                                                    }
                                                    Log.i("FPhiWidget", "STABILIZING...(" + elapsedTimeMs + "ms)");

                                                    faceStabilizedStatus = hmccImageResult.getFaceStabilizedStatus();
                                                    int stabilizedStatus = hmccImageResult.getFaceStabilizedStatus();
                                                    // Only status values 1 and 0x11 start the challenge;
                                                    // the transition carries both enum ordinals in the
                                                    // form FaceStabilized//EM<mode>,LM<liveness>.
                                                    if (stabilizedStatus == 1 || stabilizedStatus == 0x11) {
                                                        // Face is stable, start the challenge
                                                        addCapturedFrame(results, stabilizeFrame, 30);
                                                        faceStabilized = true;
                                                        stateMachine.postTransition("FaceStabilized//EM" + widgetMode.ordinal() + ",LM" + livenessMode.ordinal());
                                                    }else {
                                                        Log.i("FPhiWidget", "FACE STABILIZED STATUS = " + stabilizedStatus);
                                                    }

												} else {
                                                    Log.i("FPhiWidget", "STABILIZING(OUT_OF_BOUNDS)...(" + elapsedTimeMs + "ms)");
                                                }
											} else {
                                                Log.i("FPhiWidget", "STABILIZING(NO_FACE)...(" + elapsedTimeMs + "ms)");
                                            }
										} catch(ExtractorException e1) {
                                            e1.printStackTrace();
                                        } catch(ImagingException e1) {
                                            e1.printStackTrace();
                                        }
									frameBusy = false;
								}
							}
						};
						new Thread(stabilizeRun).start();
						break;
					}
					// State where move liveness detection is performed
					case "UCLivenessMoveDetecting": {
						// With moveTimerMin at 1750, timerDelay is 2000 - 1750 = 250, so frames
						// are offered to the move timer only after 250 ms in the state.
						int livenessDetectElapsed = (int)(System.currentTimeMillis() - livenessDetectTime);
						if (livenessDetectElapsed < 0) return;
						float timerDelay = 2000 - moveTimerMin;

                        // A full timer moves on only once no worker is busy, so the last frame
                        // handed out is processed first.
                        if (moveTimer.isFull()) {
                            // Timer is full, process images
                            if (!frameBusy) stateMachine.postTransition("LivenessTimerFull");
                        }else {
                            // Timer is not full, continue acquiring images
                            if (livenessDetectElapsed >= timerDelay && moveTimer.add(livenessDetectElapsed)) {
								Log.i("FPhiWidget", "Image " + capturedFrames.size() + " ADDED: " + livenessDetectElapsed);
								capturedFrames.add(new FrameData((byte[]) data.clone(), null, livenessDetectElapsed, displayRotation, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, ImageFormat.YUV_NV21));
                                Runnable processRun = new Runnable() {
									@Override
									public void run() {
										if (!frameBusy) {
											frameBusy = true;
											try {
												if (processedIndex < capturedFrames.size()) {
													extractorFrameCount++;
													if (frameTimeMs - extractorWindowStart > 500) {
														extractorRate = extractorFrameCount / ((frameTimeMs - extractorWindowStart)/1000.0f);
														extractorFrameCount = 1;
														extractorWindowStart = frameTimeMs;
													}
													FrameData currentFrame = capturedFrames.get(processedIndex);
													ExtractionResult er = hmccExtractor.nextLivenessHMCCImage(currentFrame.getFormat(), currentFrame.getData(), currentFrame.getWidth(), currentFrame.getHeight(), currentFrame.getRotation());
													currentFrame.setExtractionResult(er);
                                                    // Processed frames are collected as results only
                                                    // when a move direction is forced.
                                                    if (forcedMoveDirection != -1) addCapturedFrame(results, currentFrame, 30);
                                                    Log.i("FPhiWidget","Image " + processedIndex + " PROCESSED");
                                                    processedIndex++;
												}
											} catch (ExtractorException e1) {
                                                e1.printStackTrace();
                                            } catch (ImagingException e1) {
                                                e1.printStackTrace();
                                            }
                                            frameBusy = false;
										}
									}
								};
                                new Thread(processRun).start();
                            }
                        }
                        break;
					}

                    // State when the wizard has been acquired. Display message.
                    case "UCWizardCompleted":
                        // With wizardDurationMs at 2700, the completed message stays 2.7 s before
                        // VideoFinished is posted.
                        if (previewTimeMs - wizardStartTime > wizardDurationMs) stateMachine.postTransition("VideoFinished");
                        break;

                    // State where "Cancelled by user" is displayed
                    case "UCCancelByUserPrev":
                        if (previewTimeMs - cancelPrevTime > cancelPrevDelay) stateMachine.postTransition("Timer");
                        break;

                    // State where "Finished" is displayed
                    case "UCFinishPrev":
                        if (previewTimeMs - finishPrevTime > finishPrevDelay) stateMachine.postTransition("Timer");
                        break;

                    // State where the extraction results are displayed
                    case "UCShowResults": 
                    	// The configuration threshold is in seconds: 5 means 5000 ms on the
                    	// results page, and 0 or less leaves the page until some other transition.
                    	if (getConfiguration().getThreshold() > 0 && (previewTimeMs - showResultsTime) > (getConfiguration().getThreshold() * 1000)) 
                    		stateMachine.postTransition("Timer");
                    	break;
                    // First register tutorial page
                    case "UCTutorialRegister1":
                    	if (getConfiguration().getThreshold() > 0 && (previewTimeMs - tutorialRegister1Time) > (getConfiguration().getThreshold() * 1000)) 
                    		stateMachine.postTransition("Timer");
                    	break;
                    // Second register tutorial page
                    case "UCTutorialRegister2":
                    	if (getConfiguration().getThreshold() > 0 && (previewTimeMs - tutorialRegister2Time) > (getConfiguration().getThreshold() * 1000)) 
                    		stateMachine.postTransition("Timer");
                    	break;
                    default:
                        break;
                }
			}
		};
	}

	/**
	 * The area spans -125..125 by -150..150 in the camera's -1000..1000 metering coordinates, a
	 * central zone, with the highest weight, 1000; runtime errors from the camera are printed and
	 * metering may then stay unset.
	 */
	private void configureMetering() {

		try {
			if (meteringEnabled) {
				Camera.Parameters parameters = camera.getParameters();
				if (parameters.getMaxNumMeteringAreas() > 0) {

					meteringMode = 1;

					List<Camera.Area> areas = new ArrayList<Camera.Area>();
					areas.add(new Camera.Area(new Rect(-125, -150, 125, 150), 1000)); //set desired metering area
					parameters.setMeteringAreas(areas);

					camera.setParameters(parameters);
				} else {
					meteringMode = 2;
				}
			} else {
				meteringMode = 0;
			}
		}catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps preview sizes whose aspect ratio matches some picture size within 0.01: 640x480
	 * (1.333) stays if a 4:3 picture size such as 2592x1944 exists; if none match, the full
	 * supported list is returned.
	 */
	protected List<Camera.Size> getAvailablePreviewSizes() {
		List<Camera.Size> mCameraSizes = new ArrayList<Camera.Size>();
		List<Camera.Size> mPictureSizes = camera.getParameters().getSupportedPictureSizes();
		List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		for (Camera.Size mSize : sizes) {
			float mPreviewSizeRatio = (float)mSize.width/mSize.height;
			for (Camera.Size mPSize : mPictureSizes) {
				float mPictureRatio = (float)mPSize.width/mPSize.height;
				if (Math.abs(mPictureRatio - mPreviewSizeRatio) < 0.01f) {
					mCameraSizes.add(mSize);
					break;
				}
			}
		}

		// If no preview size matches the picture size, we accept all the ones available.
		if (mCameraSizes.size() == 0 ) mCameraSizes = sizes;

		return(mCameraSizes);
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) 
	{
	}

	/**
	 * Only sets the flag; the extraction thread checks it before each frame, so a frame already
	 * being extracted still completes.
	 */
	protected void stopExtraction() {
		extractionStopped = true;
	}

	 /**
	  * Infinity focus is chosen when supported; a false argument on a back camera overrides it
	  * with continuous-video focus; if neither applies nothing is changed, and camera errors are
	  * printed.
	  */
	 protected void setCameraFocus(boolean continuousVideo) {
        if (camera == null) return;
		
		String newFocusMode = "";
		Camera.Parameters params = camera.getParameters();
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
		{
			newFocusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
		}
        if (!continuousVideo) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                newFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }
        }

		if (!newFocusMode.equals(""))
		{
			try
			{
				params.setFocusMode(newFocusMode);
				camera.setParameters(params);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	
	protected void setDebug(boolean newDebug) {
		this.debugEnabled = newDebug; 
	}

    /**
     * -1 means no override; otherwise a direction in degrees that replaces the one requested by
     * the move sequence, fills results during move processing and turns the challenge outcome into
     * success.
     */
    private float forcedMoveDirection = -1;
    /**
     * Each of four fixed key strings maps to 0, 90, 180 or 270; null or any other string clears
     * the override.
     */
    public void setForcedLivenessMoveDirection(String direction) {
        if (direction == null) { forcedMoveDirection = -1; return; }
        switch(direction) {
            case "00c2a19eadbf3aae9db1a01139701b339be8355e":
                forcedMoveDirection = 0;
                break;
            case "87ba806d78cdc001256dd99a936fec5f760500b5":
                forcedMoveDirection = 90;
                break;
            case "e03a0f26f903030a96448c8274ec322fd6778da5":
                forcedMoveDirection = 180;
                break;
            case "3df8a652132e1dfd87295e0857c81d9746302f7b":
                forcedMoveDirection = 270;
                break;
            default:
                forcedMoveDirection = -1;
        }
    }

	private int desiredWidth = 0;
	/**
	 * Text is parsed with Integer.parseInt, so non-numeric text throws NumberFormatException; null
	 * keeps the previous value, and 0 makes chooseBestPreviewSize ask for 640x480.
	 */
	public void setResolutionDesiredWidth(String desiredWidth) {
		if (desiredWidth == null) return;
		this.desiredWidth = Integer.parseInt(desiredWidth);
	}

	private int desiredHeight = 0;
	public void setResolutionDesiredHeight(String desiredHeight) {
		if (desiredHeight == null) return;
		this.desiredHeight = Integer.parseInt(desiredHeight);
	}

	private float resolutionTolerance = Float.MAX_VALUE;
	/**
	 * Float.MAX_VALUE by default, which places no limit on the tolerance handed to the resolution
	 * search.
	 */
	public void setResolutionDesiredTolerance(String resolutionTolerance) {
		if (resolutionTolerance == null) return;
		this.resolutionTolerance = Float.parseFloat(resolutionTolerance);
	}

	private boolean debugEnabled;
	/**
	 * Extra debug lines drawn only when non-empty, in the order 4, 1, 2, 3.
	 */
	String debugLine1 = "", debugLine2 = "", debugLine3 = "", debugLine4 = "";
	
	/**
	 * Last touch-down or move position, used by onClick because click events carry no coordinates.
	 */
	private float touchX;
	private float touchY;

	/**
	 * Order matters: the surface must come before the overlay; resetSurface calls this again for
	 * the new surface view.
	 */
	private void addViews() {
		addView(surfaceView);
		addView(overlayView);
	}
	
    /**
     * Time of the last QR decode attempt; drawCanvas shows a rejected QR warning for one second
     * after it.
     */
    private long qrLastAttemptTime;

	/** Sample and limiting face rectangle. */
	private Rect faceRect = new Rect();
	/**
	 * Raw stabilization status from the last stabilization call with a face, shown by the layout
	 * engine and the debug text.
	 */
	private int faceStabilizedStatus;

	/// Delay before leaving UCWaitingFacePrev in ms
	private int facePrevDelay = 1;
	/// Delay before leaving UCFinishPrev in ms
	private int finishPrevDelay = 1;
	/// Delay before leaving UCCancelByUserPrev in ms
	private int cancelPrevDelay = 1;
	/// Timeout for eye detection in ms
	private int eyeDetectionTimeoutMs = 10000;
	/// Timeout for extraction in ms
	private int extractingTimeoutMs = 20000;
	/// Timeout for QR detection in ms
	private int qrTimeoutMs = 15000;
	/// Time from qr detect (or camera change) until next state in ms
	private int qrTransitionMs = 1000;
	/// Face extraction time in ms
	private long extractionDuration;
	/// The timeout for face stabilization in low light liveness.
	private static final int FaceStabilizationTimeout = 15000;
	/// The time interval between the two steps of liveness detection.
	private long blinkInterval;
	/// Time in ms the eyes must stay detected in blink liveness
	private long blinkDetectTimeout;
	/// Minimum time between captured frames in blink liveness in ms
	private long blinkFrameInterval = 300;
	/// Accumulated penalty in blink liveness
	private int livenessPenalty;
	/// Maximum accepted penalty in blink liveness
	private int maxLivenessPenalty = 3;
	/// Required moves to detect liveness
	private int requiredMoveCount;
	/// Max move failures
	private int maxMoveFailures;
	/// Current number of liveness move successes
	private int moveSuccessCount;
	/// Current number of liveness move failures
	private int moveFailureCount;
	/**
	 * View coordinates of the eyes from the last accepted extraction, updated only while debug is
	 * on.
	 */
	private Point leftEyePoint = new Point();
	private Point rightEyePoint = new Point();
	/**
	 * Shared stop flag for the extraction thread and the move-processing thread;
	 * UCLivenessMoveProcessing clears it, so that thread starts even after extraction was stopped.
	 */
	private boolean extractionStopped;
	private long livenessDetectTime;
	/**
	 * One-slot handoff between the preview callback and the extraction thread; null means the slot
	 * is free for the next frame.
	 */
	private FrameData pendingFrame;
    /**
     * Good-face time accumulated by drawCanvas, in ms, compared with extractionDuration to end
     * acquisition and to compute progress.
     */
    private long extractionElapsed;
    private long extractionStartTime;

	/**
	 * View y of the left eye from the last accepted detection, passed to non-camera, non-video
	 * items on each draw.
	 */
	private float eyesYLevel;
    /**
     * Requested head movement in degrees: 0 up, 90 right, 180 down, 270 left, -1 unknown; these
     * differ from the swipe codes in onTouch, where 90 is down.
     */
    private float livenessMoveDirection = -1;
	/**
	 * Outcome of the last move attempt, drawn as "liveness_move_last_result" on the retry screens.
	 */
	private boolean lastMoveResult = false;
	private long livenessStabilizeTime;
	/**
	 * 0 while a good face was seen within the last 800 ms; otherwise 1 for too close, 2 for too
	 * far or 3 for any other rejection, fixed at the first value chosen until a good face resets
	 * the window.
	 */
	private int warningState;
	/**
	 * Reset on entering UCExtracting and whenever an extraction is Ok and accepted by the checker;
	 * drawCanvas starts warning 800 ms after it.
	 */
	private long warningWindowStart;
	private long tutorialRegister2Time;
	/**
	 * Written by the extraction thread from the sample diagnostic and the checker; too close and
	 * too far are each cleared when the other is set or when a face is Ok.
	 */
	private boolean faceTooFar, faceTooClose, faceRejected;
    private MediaPlayer mediaPlayer;
    private VideoSurface videoSurface;
    /**
     * Plays the first video item that gets a layout rectangle and returns; if the layout has no
     * such item, the player is stopped and no video is active. onCompletion restarts the clip, so
     * it loops.
     */
    protected void playVideoLayout() {
	    for(HashMap<String,Object> item : layoutItems) {
	        if (item.get("type").equals("video")) {
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                RectF layout = faceChecker.getElementRect(layoutName, (String)item.get("id"), (String)item.get("type"),0, 0,"", parameters);
                if (layout == null) continue; // Only video items with a computed layout are played
                String videoFile = resourceResolver.extractToCache(resourceResolver.getString(layoutName, (String)item.get("id"), "value"));

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoFile);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        videoSurface.paused = false;
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
	            return;
	        }
	    }
        mediaPlayer.stop();
        videoSurface.setActiveVideo(-1);
    }

	/**
	 * Keeps supported sizes whose shorter side is from 320 to 1080: 1920x1080 stays, 2560x1440 and
	 * 176x144 are dropped. An unset desired size becomes 640x480, the SDK picks the best rectangle
	 * for the view, and the matching Camera.Size is returned, or null if none matches exactly.
	 */
	private Camera.Size chooseBestPreviewSize(int desiredWidth, int desiredHeight, int maxWidth, int maxHeight, float tolerance, List<Camera.Size> supportResolutions) 
	{
		int minWidth = 320;
		int maxHeightLimit = 1080;
		Rectangle desiredRect = new Rectangle(0, 0, desiredWidth, desiredHeight);
		Rectangle windowRect = new Rectangle(0, 0, maxWidth, maxHeight);
		List<Rectangle> supportedResolutions = new ArrayList<Rectangle>();

		for (Camera.Size r : supportResolutions) {
			int minDimension = Math.min(r.width, r.height);
			if (minDimension >= minWidth && minDimension <= maxHeightLimit)
				supportedResolutions.add(new Rectangle(0, 0, r.width, r.height));
		}

		if (desiredRect.width <= 0 || desiredRect.height <= 0) {
			desiredRect.width = 640;
			desiredRect.height = 480;
		}

		Rectangle bestResolution = ExtractorConfigurationManager.getBestResolution(supportedResolutions, windowRect, desiredRect, tolerance, minWidth, maxHeightLimit);
		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null) return null;

		for (Camera.Size r: supportResolutions) {
			if (bestResolution.width == r.width && bestResolution.height == r.height) return r;
		}

		return null;
	}

	/**
	 * After this, any layout load in onStateChanged or playVideoLayout would find no resolver.
	 */
	public void releaseResources() {
        resourceResolver.close();
        resourceResolver = null;
	}

	/**
	 * Scales uniformly by the width ratio only: a rotated frame 720 wide shown in a 1080-wide
	 * window gives a factor of 1.5, applied to all four edges.
	 */
	protected Rect scaleRect(Rect rectToScale, Rect frameRect, Rect windowRect)
	{
		float scale = (float)windowRect.width() / (float)frameRect.width();

		int left = (int)((float)rectToScale.left * scale);
		int top = (int)((float)rectToScale.top * scale);
		int right = (int)((float)rectToScale.right * scale);
		int bottom = (int)((float)rectToScale.bottom * scale);
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Mirrors horizontally within the frame width W: left becomes W - right and right becomes W -
	 * left, so with W = 100 the span 10..30 becomes 70..90.
	 */
	protected Rect mirrorRect(Rect pRect, Rect pFrameRect) {
		return new Rect(pFrameRect.width()-pRect.right, pRect.top, pFrameRect.width()-pRect.right+pRect.width(), pRect.bottom);
	}

	/**
	 * Rotates by quarter turns within the frame; with a 640x480 frame and turn 1, the rectangle
	 * (0,0,10,10) becomes (470,0,480,10). Values other than 1, 2 and 3 return the same object
	 * unrotated.
	 */
	protected Rect rotateRect(Rect pRect, Rect pFrameRect, int pRotation) {

		Rect rect = pRect;
		switch(pRotation)
		{
			case 1:
				rect = new Rect(pFrameRect.height()-pRect.bottom, pRect.left, pFrameRect.height()-pRect.top, pRect.right);
				break;
			case 2:
				rect = new Rect(pFrameRect.width()-pRect.right,
                        pFrameRect.height()-pRect.bottom, pFrameRect.width()-pRect.left,
                        pFrameRect.height()-pRect.top);
				break;
			case 3: 
				rect = new Rect(pRect.top, pFrameRect.width()-pRect.right, pRect.bottom, pFrameRect.width()-pRect.left);
				break;
		}
		return rect;
	}

	/**
	 * Rotating the frame rectangle itself gives the rotated frame size for the scale factor; the
	 * result is then mirrored for every camera facing and offset by the surface view's position in
	 * this layout.
	 */
	protected Rect mapRectToView(Rect rectToTransform, Rect frameRect)
	{
		Rect rotatedRectToTransform = rotateRect(rectToTransform, frameRect, displayRotation);
		Rect rotatedFrameRect = rotateRect(frameRect, frameRect, displayRotation);
		Rect windowRect = new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());

		Rect transformedRect = mirrorRect(scaleRect(rotatedRectToTransform, rotatedFrameRect, windowRect), windowRect);

		transformedRect.left += surfaceView.getLeft();
		transformedRect.top += surfaceView.getTop();
		transformedRect.right += surfaceView.getLeft();
		transformedRect.bottom += surfaceView.getTop();

		return(transformedRect);
	}

	/**
	 * Maps a point as a one-pixel rectangle through the same rotate, scale and mirror chain and
	 * returns its top-left corner in view coordinates.
	 */
	protected Point mapPointToView(Point point, Rect frameRect)
	{
		Rect rotatedPointRect = rotateRect(new Rect(point.x, point.y, point.x + 1, point.y + 1), frameRect, displayRotation);
		Rect rotatedFrameRect = rotateRect(frameRect, frameRect, displayRotation);
		Rect windowRect = new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());

		Rect transformedRect = mirrorRect(scaleRect(rotatedPointRect, rotatedFrameRect, windowRect), windowRect);

		return new Point(transformedRect.left + surfaceView.getLeft(), transformedRect.top + surfaceView.getTop());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Without children or a camera there is nothing to place; the overlay keeps its previous
		// bounds.
		if (getChildCount() == 0 || camera == null) return;

		int width = right - left;
		int height = bottom - top;
		// The checker is given the real view size before any element rectangle is asked for, while
		// the camera size handed to it below is the preview size.
		faceChecker.init(getContext(), width, height);
		if (previewSize != null) {
			width = previewSize.width;
			height = previewSize.height;
		}
		if (width <= 0) width = 1;
		if (height <= 0) height = 1;
		// In portrait the preview size is swapped, so 1280x720 is handed on as 720x1280 to match
		// the rotated image.
		if (portraitMode) {
			int swap = height;
			height = width;
			width = swap;
		}

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("state", state);
		parameters.put("statePrev", statePrev);
		parameters.put("debug", debugEnabled);
		parameters.put("progress", 0.0f);
		parameters.put("camera_width", width);
		parameters.put("camera_height", height);
		parameters.put("camera_rotation", displayRotation);
		RectF cameraLayout = faceChecker.getElementRect(null, null, null, 0, 0, "Normal", parameters);
		// The layout engine places the preview; with no rectangle the surface is laid out at
		// (-1,-1,0,0), leaving it with no visible area.
		if (cameraLayout != null) {
			surfaceView.layout((int) cameraLayout.left, (int) cameraLayout.top, (int) cameraLayout.right, (int) cameraLayout.bottom);
		} else {
			surfaceView.layout(-1, -1, 0, 0);
		}
		// SetMode is posted from layout so that the view size and camera are known when the flow
		// starts; it is posted on every layout pass while the state is UCNothing.
		if (getState().equals("UCNothing")) {
			notifyMode();
		}
		overlayView.layout(left, top, right, bottom);
		// Clearing the flag makes drawCanvas switch from the previous state's items to the new
		// ones.
		stateChanged = false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = RelativeLayout.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = RelativeLayout.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Once set, portraitMode is not cleared here, even if a later measure is wider than tall.
		if (height > width) {
			portraitMode = true;
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
		try {
			if (supportedPreviewSizes == null && camera != null) {
				supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
			}
			if (supportedPreviewSizes != null && camera != null) {
				Camera.Size oldPreviewSize = previewSize;
				// The preview size is chosen again on every measure pass, but extractors are built
				// only when a size first appears after being null.
				previewSize = chooseBestPreviewSize(desiredWidth, desiredHeight, width, height, resolutionTolerance, getAvailablePreviewSizes());
				if (previewSize != null) {
					Log.v("FPhiWidget", "Calculated preview size (" + previewSize.width + "x" + previewSize.height + ")");
				} else {
					Log.v("FPhiWidget", "ERROR calculating preview size");
				}
				// Extractors are created once the first preview size is known
				if (oldPreviewSize == null && previewSize != null) {
					createExtractors(widgetMode);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	private boolean swipeTracking = false;
	/**
	 * Swipes are measured from the touch-down point in dp: past 20 dp a direction is chosen along
	 * the dominant axis, and past 40 dp it is reported once, since tracking then stops; at density
	 * 3, 150 px to the right is 50 dp, a right swipe.
	 */
	private float touchDownX, touchDownY;
    @Override
	public boolean onTouch(View pArg0, MotionEvent pEvent)
	{
		// Codes: 0 right, 90 down, 180 left, 270 up, -1 no swipe.
		int swipe = -1; //initialize as no action
		float minDistance = 20, threshold = 40;
		
		//detects touch coordinates
		switch (pEvent.getAction()) {
		//when screen is first touched
		case MotionEvent.ACTION_DOWN:
			touchX = pEvent.getX();
			touchY = pEvent.getY();
			swipeTracking = true;
			touchDownX = pEvent.getX();
			touchDownY = pEvent.getY();
			return false;
			//when user lifts finger off screen
		case MotionEvent.ACTION_UP:
			break;
			//when finger is dragged across screen
		case MotionEvent.ACTION_MOVE:
			touchX = pEvent.getX();
			touchY = pEvent.getY();

            if (swipeTracking) {
                float swipeDeltaX = pEvent.getX() - touchDownX;
                float swipeDeltaY = pEvent.getY() - touchDownY;
                if (displayDensity != 0) {
                    swipeDeltaX = swipeDeltaX / displayDensity;
                    swipeDeltaY = swipeDeltaY / displayDensity;
                }
                if (Math.abs(swipeDeltaX) > Math.abs(swipeDeltaY)) {
                    //swiped right or left
                    int dir;
                    if (Math.abs(swipeDeltaX) > minDistance) {
                        if (swipeDeltaX > 0) dir = 0; else dir = 180;
                    }else {
                        dir = -1;
                    }
                    if (Math.abs(swipeDeltaX) > threshold) {
                        if (swipeDeltaX > 0 && dir == 0) swipe = 0; else
                            if (swipeDeltaX < 0 && dir == 180) swipe = 180;
                        swipeTracking = false;
                    }
                }else {
                    //swiped up or down
                    int dir;
                    if (Math.abs(swipeDeltaY) > minDistance) {
                        if (swipeDeltaY > 0) dir = 90; else dir = 270;
                    }else {
                        dir = -1;
                    }
                    if (Math.abs(swipeDeltaY) > threshold) {
                        if (swipeDeltaY > 0 && dir == 90) swipe =  90; else
                            if (swipeDeltaY < 0 && dir == 270) swipe = 270;
                        swipeTracking = false;
                    }
                }
            }

			break;
		}
		
		/* swipe values: 90 = down, 270 = up, 0 = right, 180 = left, -1 = no action */
		if (swipe == 270) { // up
            stateMachine.postTransition("Swipe//Up");
            return(true);
		}else if (swipe == 90) { // down			
			stateMachine.postTransition("Swipe//Down");
			return(true);
		}else if (swipe == 180 ) { // left			
			stateMachine.postTransition("Swipe//Left");
            return (true);
		}else if (swipe == 0) { // right
			stateMachine.postTransition("Swipe//Right");
            return (true);
		}

		// Returning false while still tracking lets the tap reach onClick; after a swipe tracking
		// is off, so the ACTION_UP is consumed and no click follows.
		return(!swipeTracking);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) 
	{
        // Now check if any of the visual items have been touched
        final float minimumSize = scaleDp(48);
        // Items narrower or shorter than minulta (5 dp) are ignored; smaller items get their hit
        // area grown to 48 dp, so a 32 dp wide icon gains 8 dp on each side.
        final float minulta = scaleDp(5);
		if (layoutItems == null) return;

        // Items are tested last to first, so the item drawn on top wins; a hit whose Click
        // transition the state graph cannot take falls through to the items below.
        for (int i = layoutItems.size()-1; i >= 0; i--) {
            RectF r = (RectF)layoutItems.get(i).get("layout");
            if (r == null || r.width() < minulta || r.height() < minulta) continue;
            float dX = Math.max(minimumSize - r.width(), 0)/2f;
            float dY = Math.max(minimumSize - r.height(), 0)/2f;
            if (touchX >= (r.left-dX) && touchX < (r.right+dX) &&
                touchY >= (r.top-dY) && touchY < (r.bottom+dY))
            {
                String transitionId = "Click//" + layoutItems.get(i).get("id");
                if (stateMachine.canTransition(transitionId, true)) {
                    stateMachine.postTransition(transitionId);
                    return;
                }
                // Other item clicked, but no transition to be done
            }
        }
        // No item clicked, but background clicked
        stateMachine.postTransition("Click");
	}

    @Override
    public void onCompletion(MediaPlayer mp) {
        // In UCWizardCompleted the end of the clip ends the state; otherwise the clip is
        // restarted, so layout videos loop.
        if (state.equals("UCWizardCompleted")) {
            stateMachine.postTransition("Timeout");
        } else {
            mp.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.getVideoWidth();
        mp.getVideoHeight();
        invalidate();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder pHolder)
	{
		// Removes callback from surface holder
		if (camera != null)
		{
			// Unregistering stops further surface callbacks from reaching this object; with camera
			// set to null, later surfaceChanged calls return early.
			surfaceHolder.removeCallback(this);
			// Releases camera
			camera.release();
			camera = null;
			cameraStarted = false;
		}
	}

	protected void notifyMode() {
		// Reports mode, liveness mode and both flags, as 1 or 0, in one transition id:
		// SetMode//<mode>,<liveness>,<auth>,<custom>.
		stateMachine.postTransition("SetMode//" + widgetMode.getValue() + "," + livenessMode.getValue() + "," + (authFlag ? 1 : 0) + "," + (customFlag ? 1 : 0));
	}

	protected void setCamera(Camera camera, int cameraId) {
		this.camera = camera;
		this.cameraId = cameraId;
		// Clearing the preview size makes the next onMeasure choose a size for this camera and
		// create the extractors again; surfaceChanged, called here, only requests layout until a
		// size exists.
		previewSize = null;
		surfaceChanged(surfaceHolder, 0, 0, 0);
	}

	/**
	 * Combines the camera's mounted orientation with the display rotation: a front camera at 270
	 * with rotation 0 gives (360 - 270) % 360 = 90 and returns 1; a back camera at 90 with display
	 * rotation 1 (90 degrees) gives 0.
	 */
	protected int computeDisplayOrientation(int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees;
		switch (surfaceRotation) {
			case 1:
				degrees = 90;
				break;
			case 2:
				degrees = 180;
				break;
			case 3:
				degrees = 270;
				break;
			default:
				degrees = 0;
				break;
		}
		int orientation;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Compensate the mirror of the front camera
			orientation = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			orientation = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(orientation);
		return orientation / 90;
	}

	/**
	 * Must run before the first onMeasure, since createExtractors switches on widgetMode and
	 * livenessMode; at most 4 user tag bytes are copied, and a shorter array leaves the remaining
	 * bytes as they were.
	 */
	protected void setWidgetParameters(WidgetMode widgetMode, WidgetLivenessMode livenessMode, boolean stabilizationRequired, boolean authFlag, boolean customFlag, byte[] userTags, boolean continuousFocus) {
		this.widgetMode = widgetMode;
		this.livenessMode = livenessMode;
		this.stabilizationRequired = stabilizationRequired;
		this.authFlag = authFlag;
		this.customFlag = customFlag;
		System.arraycopy(userTags, 0, this.userTags, 0, Math.min(userTags.length, this.userTags.length));
		this.continuousFocus = continuousFocus;
	}

	/**
	 * The three extractors start from the SDK's suggested settings for the preview resolution, or
	 * 640x480 without one; a failure to build one is printed and leaves the others in place.
	 */
	protected void createExtractors(WidgetMode mode) {
		Point resolution;
		if (previewSize != null) {
			resolution = new Point(previewSize.width, previewSize.height);
		} else {
			resolution = new Point(640, 480);
		}
		try {
			ExtractorConfigurationManager detectConfig = ExtractorConfigurationManager.getSuggestedExtractorConfigurationManager(resolution.x, resolution.y);
			detectConfig.setImageQualityFilter(ImageQualityFilter.Low);
			detectConfig.setLivenessDetectionPrecision(LivenessDetectionPrecision.Off);
			detectConfig.setMaximumThreads(1);
			detectConfig.setMultiFace(false);
			detectExtractor = new Extractor(detectConfig);
			Log.v("FPhiWidgetDebug", "Eyes Distances: " + detectConfig.getMinimumDistanceBetweenEyesAllowed() + " - " + detectConfig.getMaximumDistanceBetweenEyesAllowed());
		} catch (ExtractorException e) {
			e.printStackTrace();
		}
		try {
			ExtractorConfigurationManager livenessConfig = ExtractorConfigurationManager.getSuggestedExtractorConfigurationManager(resolution.x, resolution.y);
			livenessConfig.setImageQualityFilter(ImageQualityFilter.Low);
			livenessConfig.setLivenessDetectionPrecision(LivenessDetectionPrecision.Low);
			livenessConfig.setMaximumThreads(1);
			livenessConfig.setMultiFace(false);
			livenessExtractor = new Extractor(livenessConfig);
		} catch (ExtractorException e) {
			e.printStackTrace();
		}
		try {
			ExtractorConfigurationManager hmccConfig = ExtractorConfigurationManager.getSuggestedExtractorConfigurationManager(resolution.x, resolution.y);
			hmccConfig.setImageQualityFilter(ImageQualityFilter.Low);
			hmccConfig.setMaximumThreads(1);
			hmccConfig.setMultiFace(false);
			hmccExtractor = new Extractor(hmccConfig);
		} catch (ExtractorException e) {
			e.printStackTrace();
		}
		// Acquisition times per mode: Authenticate 1000 ms, blink also sets its step interval (500
		// ms) and eye hold time (150 ms), move uses 0 so UCExtracting ends at once, and Register
		// uses 7000 ms.
		switch (mode) {
			case Authenticate:
				extractionDuration = 1000;
				switch (livenessMode) {
					case LIVENESS_BLINK:
						extractionDuration = 1000;
						blinkInterval = 500;
						blinkDetectTimeout = 150;
						livenessPenalty = 0;
						return;
					case LIVENESS_MOVE:
						extractionDuration = 0;
						requiredMoveCount = 3;
						maxMoveFailures = 3;
						moveSuccessCount = 0;
						moveFailureCount = 0;
						return;
					default:
						return;
				}
			case Register:
				extractionDuration = 7000;
				break;
			default:
				break;
		}
	}

	// Called from UIThread
	protected void drawCanvas(Canvas canvas) {
		stateFrameCount++;
		long lastFrameTimeMs = frameTimeMs;
		frameTimeMs = System.currentTimeMillis();
		canvasFrameCount++;
		if (frameTimeMs - canvasWindowStart > 500) {
			canvasRate = canvasFrameCount / ((frameTimeMs - canvasWindowStart) / 1000.0f);
			canvasFrameCount = 1;
			canvasWindowStart = frameTimeMs;
		}
		// Snapshots the state and items for this draw; until onLayout clears stateChanged, the
		// previous state and its items are drawn.
		String drawState = state;
		List<HashMap<String, Object>> drawItems = layoutItems;
		String drawLayoutName = layoutName;
		// Until the new layout is applied, keep drawing the previous state
		if (stateChanged) {
			drawState = statePrev;
			drawItems = prevLayoutItems;
		}
		// If no good face has been seen for over 800 ms, the warning reason is chosen once and
		// kept; a good face resets the window and the next draw clears it.
		if (frameTimeMs - warningWindowStart > 800) {
			if (faceTooClose) {
				if (warningState == 0) warningState = 1;
			} else if (faceTooFar) {
				if (warningState == 0) warningState = 2;
			} else if (warningState == 0) {
				warningState = 3;
			}
		} else {
			warningState = 0;
		}
		String drawMode;
		// Warning mode is shown while extracting with a warning, or in UCQR for up to one second
		// after a rejected code.
		if ((drawState.equals("UCExtracting") && warningState != 0)
				|| (drawState.equals("UCQR") && !qrValid && (frameTimeMs - qrLastAttemptTime) / 1000.0f < 1.0f)) {
			drawMode = "Warning";
		} else {
			drawMode = "Normal";
		}
		float widgetTime = (frameTimeMs - widgetCreatedTime) / 1000.0f;
		float stateTime = (frameTimeMs - stateStartTime) / 1000.0f;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("state", drawState);
		parameters.put("statePrev", statePrev);
		parameters.put("debug", debugEnabled);
		if (drawItems != null) {
			parameters.put("progress", 0.0f);
			if (authFlag) {
				if (qrDetectedTime < 0) {
					parameters.put("qr_detected", -1.0f);
				} else {
					parameters.put("qr_detected", (frameTimeMs - qrDetectedTime) / 1000.0f);
				}
			}
			if (livenessMode == WidgetLivenessMode.LIVENESS_MOVE || stabilizationRequired) {
				parameters.put("liveness_move_last_result", lastMoveResult);
				parameters.put("liveness_move_attempts", moveFailureCount + moveSuccessCount);
			}
			switch (drawState) {
				case "UCExtracting":
					if (drawMode.equals("Normal") && extractionActive) {
						// Adds the time since the previous draw only while the face is good: with
						// 3500 ms gathered of 7000, progress is 0.5.
						extractionElapsed += System.currentTimeMillis() - lastFrameTimeMs;
					}
					parameters.put("progress", clamp01((float) extractionElapsed / extractionDuration));
					parameters.put("extractionTime", extractionDuration / 1000.0f);
					parameters.put("showWarningState", warningState);
					break;
				case "UCShowResults":
				case "UCWizardCompleted":
					try {
						// The results screens show the template score of the last result frame as
						// progress; an extractor error leaves it at 0.
						parameters.put("progress", lastResultFrame.getExtractionResult().getTemplateInfo().getTemplateScore());
					} catch (ExtractorException e) {
						// Keep the default progress
					}
					break;
				case "UCLivenessMoveStabilizing":
				case "UCLivenessMoveStabilized":
					parameters.put("faceStabilizedStatus", faceStabilizedStatus);
					parameters.put("facePitch", facePitch);
					parameters.put("faceYaw", faceYaw);
					parameters.put("leftEye", leftEyePoint);
					parameters.put("rightEye", rightEyePoint);
					break;
				case "UCLivenessMoveDetecting":
					parameters.put("liveness_move_direction", livenessMoveDirection);
					break;
				default:
					break;
			}
			for (int i = 0; i < drawItems.size(); i++) {
				// Each rectangle is stored back into its item for onClick, and items without a
				// rectangle are neither drawn nor clickable.
				RectF layout = faceChecker.getElementRect(drawLayoutName, (String) layoutItems.get(i).get("id"), (String) layoutItems.get(i).get("type"), widgetTime, stateTime, drawMode, parameters);
				if (layout != null) {
					drawItems.get(i).put("layout", layout);
					String itemModes = (String) drawItems.get(i).get("mode");
					// Items without modes are always drawn, others only in the listed modes
					boolean visible = true;
					// An item's "mode" lists modes separated by '|', such as "Normal|Warning"; the
					// item is drawn only when the current mode is listed.
					if (itemModes != null) {
						visible = false;
						for (String itemMode : itemModes.split("\\|")) {
							if (itemMode.equals(drawMode)) {
								visible = true;
								break;
							}
						}
					}
					if (visible) {
						if (drawItems.get(i).get("type").equals("video")) {
							parameters.put("player", videoSurface);
						} else if (drawItems.get(i).get("type").equals("camera")) {
							if (previewSize != null) {
								parameters.put("width", previewSize.width);
								parameters.put("height", previewSize.height);
							}
						} else {
							parameters.put("eyesYLevel", eyesYLevel);
							if (drawState.equals("UCWaitingEyeDetection") && eyesTotalTime >= 0) {
								parameters.put("clockEyeDetectionDetected", (frameTimeMs - eyesTotalTime) / 1000.0f);
							}
						}
						faceChecker.drawElement(canvas, layout, drawLayoutName, (String) drawItems.get(i).get("id"), (String) drawItems.get(i).get("type"), widgetTime, stateTime, drawMode, parameters);
					}
				}
			}
			// A layout with no items, or no layout at all, is drawn as one full-canvas element
			// with null ids.
			if (drawItems.size() == 0) {
				faceChecker.drawElement(canvas, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null, null, null, widgetTime, stateTime, drawMode, parameters);
			}
		} else {
			faceChecker.drawElement(canvas, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null, null, null, widgetTime, stateTime, drawMode, parameters);
		}
		if (debugEnabled) {
			int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int lineY;
			// Debug text starts below the status bar when its height is known, then steps 30 px
			// per line.
			if (statusBarId > 0) {
				lineY = getResources().getDimensionPixelSize(statusBarId);
			} else {
				lineY = 0;
			}
			lineY += 10;
			String meteringText;
			switch (meteringMode) {
				case 0:
					meteringText = "disabled";
					break;
				case 1:
					meteringText = "enabled";
					break;
				case 2:
					meteringText = "not available";
					break;
				default:
					meteringText = "";
					break;
			}
			debugPaint.setTextSize(30);
			debugPaint.setColor(Color.BLACK);
			debugPaint.setStyle(Paint.Style.FILL);
			debugPaint.setStrokeWidth(0);
			lineY += 30;
			canvas.drawText("livenessDiagnostic: " + (getLivenessDiagnostic() != null ? getLivenessDiagnostic().ordinal() : -1), 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("faceStabilizedStatus: " + faceStabilizedStatus, 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("State: " + state, 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("Canvas size: " + canvas.getWidth() + "x" + canvas.getHeight(), 10, lineY, debugPaint);
			if (previewSize != null) {
				lineY += 30;
				canvas.drawText("Camera size: " + previewSize.width + "x" + previewSize.height, 10, lineY, debugPaint);
			}
			lineY += 30;
			canvas.drawText("Camera image rate: " + Math.round(cameraRate) + " fps", 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("Canvas rate: " + Math.round(canvasRate) + " fps", 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("Extractor rate: " + extractorRate + " fps", 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("Widget time: " + widgetTime, 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("State time: " + stateTime, 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("Eyes y level: " + eyesYLevel, 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("Metering: " + meteringText, 10, lineY, debugPaint);
			lineY += 30;
			canvas.drawText("UserTags: " + (int) userTags[0] + "," + (int) userTags[1] + "," + (int) userTags[2] + "," + (int) userTags[3], 10, lineY, debugPaint);
			if (debugLine4 != null && !debugLine4.isEmpty()) {
				lineY += 30;
				canvas.drawText(debugLine4, 10, lineY, debugPaint);
			}
			if (debugLine1 != null && !debugLine1.isEmpty()) {
				lineY += 30;
				canvas.drawText(debugLine1, 10, lineY, debugPaint);
			}
			if (debugLine2 != null && !debugLine2.isEmpty()) {
				lineY += 30;
				canvas.drawText(debugLine2, 10, lineY, debugPaint);
			}
			if (debugLine3 != null && !debugLine3.isEmpty()) {
				lineY += 30;
				canvas.drawText(debugLine3, 10, lineY, debugPaint);
			}
			if (livenessMode == WidgetLivenessMode.LIVENESS_MOVE) {
				// Processed, captured and pending frames of the move challenge
				int capturedCount = capturedFrames != null ? capturedFrames.size() : 0;
				debugPaint.setStyle(Paint.Style.FILL);
				// 30 boxes track the move challenge: green for processed frames, red for captured
				// but unprocessed ones, grey for slots not yet captured.
				for (int i = 0; i < 30; i++) {
					if (i < processedIndex) {
						debugPaint.setColor(Color.GREEN);
					} else if (i < capturedCount) {
						debugPaint.setColor(Color.RED);
					} else {
						debugPaint.setColor(Color.LTGRAY);
					}
					int boxLeft = i * 20 + 5;
					canvas.drawRect(new Rect(boxLeft, lineY + 15, boxLeft + 10, lineY + 30), debugPaint);
				}
			}
		}
		// Invalidating the overlay after each draw schedules the next one.
		overlayView.invalidate();
	}

	/**
	 * Stops extraction and rebuilds the preview surface; the new holder gets this object as
	 * callback so the camera can be attached again.
	 */
	protected void resetSurface(Context context) {
		stopExtraction();
		removeAllViews();
		surfaceView = new SurfaceView(context);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		addViews();
		frameTimeMs = System.currentTimeMillis();
	}

	/**
	* @see com.zaldedor.fphiwidgetcore.StateGraph.StateListener#onStateChanged(java.lang.String)
	*/
	@Override
    public void onStateChanged(String newState)
	{
		stateFrameCount = 0;
		statePrev = state;
        state = newState;
        stateChanged = true;
		stateStartTime = System.currentTimeMillis();
        layoutName = faceChecker.getLayoutName(newState);
        layoutItems = null;
		if (layoutName != null) {
            layoutItems = resourceResolver.getItemList(layoutName);
            playVideoLayout();
        }

        switch(newState) {
			case "UCNothing":
				((Activity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			case "UCQR":
				qrStartTime = System.currentTimeMillis();
				break;
			case "UCQRChangeCamera":
				// The current camera is released before the controller is told and surfaceChanged
				// runs again.
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				cameraStarted = false;

				widgetController.onSuccess(true);
				// Reconfigure the preview
				surfaceChanged(surfaceHolder, 0, 0, 0);
				break;
			case "UCQRCameraChanged":
				qrCameraChangedTime = System.currentTimeMillis();
				break;
			case "UCExtracting":
                // Full brightness (1) while capturing; -1 later hands brightness back to the user
                // setting.
                setBrightness(1);
                // Init warning window start time
                extractionStartTime = System.currentTimeMillis();
                extractionTimeoutBase = frameTimeMs;
                warningWindowStart = extractionStartTime;

				// Faces count as rejected until the extraction thread accepts one.
				faceRejected = true;

                // Init extractor
                extractionActive = false;
                try {
                    ExtractionOptions eo = buildExtractionOptions(widgetMode, livenessMode, userTags);
                    // Any earlier stream is stopped before the stream is started with options for
                    // the current modes.
                    detectExtractor.stopStreamExtraction();
					detectExtractor.initStreamExtractionSmart(eo);
                } catch(ExtractorException e) {
                    e.printStackTrace();
                }

				results.clear();
                extractionElapsed = 0;

				// Creates and starts extraction thread
                extractionStopped = false;
                pendingFrame = null;
                // The worker polls the pendingFrame slot every millisecond, extracts the frame,
                // sets the face flags from the diagnostic and frees the slot; when
                // extractionStopped is seen it leaves the loop and stops the stream.
                extractionThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        while (!extractionStopped) {

                        	// pendingFrame == null -> no frame waiting to be extracted

                            if (pendingFrame != null) {
                                try {
									System.nanoTime();

                                    // Try to extract, detect face (and eyes), quality and history
                                    ExtractionResult extractionResult = detectExtractor.extractNextSmart(pendingFrame.getFormat(), pendingFrame.getData(), pendingFrame.getWidth(), pendingFrame.getHeight(), pendingFrame.getRotation());

                                    // Update extractor rate
                                    extractorFrameCount++;
                                    if (frameTimeMs - extractorWindowStart > 500) {
                                        extractorRate = extractorFrameCount / ((frameTimeMs - extractorWindowStart)/1000.0f);
                                        extractorFrameCount = 1;
                                        extractorWindowStart = frameTimeMs;
                                    }

                                    SampleDiagnostic sampleDiagnostic = extractionResult.getSampleDiagnostic();

									// faceTooFar = distance between eyes is smaller than minimum available at SDK settings
									// faceTooClose = distance between eyes is bigger than maximum available at SDK settings
									// faceRejected = faceTooFar, faceTooClose or face does not pass checker method
									if(sampleDiagnostic == SampleDiagnostic.FaceTooClose) {
										faceTooFar = false;
										faceTooClose = true;
                                        faceRejected = true;
									}
									else if(sampleDiagnostic == SampleDiagnostic.FaceTooFar) {
										faceTooFar = true;
										faceTooClose = false;
                                        faceRejected = true;
									}else if((sampleDiagnostic == SampleDiagnostic.Ok) && (extractionResult.getValidPatterns() > 0)) {
                                        facePitch = extractionResult.getPitch();
                                        faceYaw = extractionResult.getYaw();
                                        faceTooFar = false;
                                        faceTooClose = false;

                                        // Start extraction
                                        extractionActive = true;
										if (pendingFrame == null) {
											// Frame has already been cleared
											return;
										}
                                        Rect previewRect = new Rect(0, 0, pendingFrame.getWidth(), pendingFrame.getHeight());

                                        // Store face rectangle (for future drawing)
                                        faceRect.set(mapRectToView(extractionResult.getFace(), previewRect));
                                        // Checker override
                                        faceRejected = !faceChecker.validateExtraction(extractionResult, widgetMode);

                                        pendingFrame.setExtractionResult(extractionResult);
                                        lastResultFrame = pendingFrame;

										if (debugEnabled && lastResultFrame.getExtractionResult() != null) {
                                            leftEyePoint = mapPointToView(lastResultFrame.getExtractionResult().getLeftEye(), previewRect);
                                            rightEyePoint = mapPointToView(lastResultFrame.getExtractionResult().getRightEye(), previewRect);
                                        }

                                        // An Ok extraction is kept among the best five whether or
                                        // not the checker accepted it.
                                        addCapturedFrame(results, pendingFrame, 5);

                                        if (!faceRejected) {
											// Store eyes-Y-level for further warnings
											Rect eyesRect = new Rect(extractionResult.getLeftEye().x, extractionResult.getLeftEye().y, extractionResult.getLeftEye().x+2, extractionResult.getLeftEye().y+2);
											Rect mappedRect = mapRectToView(eyesRect, previewRect);
											eyesYLevel =  mappedRect.top;
										}
									}else {
                                        faceRejected = true;
									}

									// Only an accepted face resets the warning window, so rejected
									// faces lead to a warning 800 ms later.
									if(extractionResult.getSampleDiagnostic() == SampleDiagnostic.Ok && !faceRejected) {
										warningWindowStart = System.currentTimeMillis();
									}

                                } catch(ExtractorException e) {
                                    e.printStackTrace();
                                } catch(ImagingException e) {
                                    e.printStackTrace();
                                }

                                // Get ready to extract from a new frame
                                pendingFrame = null;
                            }else {
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            detectExtractor.stopStreamExtraction();
                        } catch (ExtractorException e) {
                            e.printStackTrace();
                        }
                    }});
                // The thread is created in any case but started only when autoStartExtraction is
                // set.
                if (autoStartExtraction) extractionThread.start();

				break;

			case "UCWaitingFacePrev":
                setBrightness(1);
				break;

            case "UCWaitingFaceStart":
                setBrightness(1);
                break;

			case "UCWizardCompleted":
				wizardStartTime = frameTimeMs;
				break;

			case "UCLivenessDetectionStep1":
				step1Time = frameTimeMs;
				break;

			case "UCLivenessDetectionStep2":
				step2Time = frameTimeMs;
                // Reset frames list
				capturedFrames = new ArrayList<FrameData>();
				break;

			case "UCLivenessDetectionStep3":
				eyeRetryTime = 0;
				break;

			case "UCShowResults":
                extractionTimeoutBase =  -1;
                showResultsTime = frameTimeMs;
				break;

			case "UCTutorialRegister1":
				tutorialRegister1Time = System.currentTimeMillis();
				break;

			case "UCTutorialRegister2":
				tutorialRegister2Time = System.currentTimeMillis();
				break;

			case "UCFinishPrev":
			    // Stop extraction timeout countdown
                extractionTimeoutBase =  -1;
				finishPrevTime = frameTimeMs;
				break;

            case "UCCancelByUserPrev":
                setBrightness(-1);
				cancelPrevTime = frameTimeMs;
				break;

            case "UCFinish":
            case "UCCancelByUser":
            case "UCTimeout": {
                setBrightness(-1);

                // Clear keep screen on flag
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Results go best first; a best result already set by the move challenge is kept,
                // otherwise the one with the lowest facial score diagnostic is chosen.
                sortByFacialScore(results);
                if (bestResult == null) {
                    updateBestResult(results);
                }
                for (int i = 0; i < results.size(); i++) {
                    Log.i("FPhiWidget", "Image " + i + ": -- FS: " + results.get(i).getExtractionResult().getFacialScore() + " - FSD: " + results.get(i).getExtractionResult().getFacialScoreDiagnostic());
                }
                if (bestResult != null) {
                    Log.i("FPhiWidget", "Best Image : -- FS: " + bestResult.getExtractionResult().getFacialScore() + " - FSD: " + bestResult.getExtractionResult().getFacialScoreDiagnostic());
                }
                // Stops any extraction loop and the video before the controller is told the flow
                // is over.
                extractionStopped = true;
                
                // stop and release the video player
                mediaPlayer.stop();
                videoSurface.release();

                // Widget
                if (widgetController != null) widgetController.onFinished();
                break;
            }

            // State when eye detection is being performed
			case "UCWaitingEyeDetection":
				eyesStartTime = frameTimeMs;
                // Eye not detected
                eyesTotalTime = -1;
				break;

			case "UCLivenessMoveStabilizing":
            	livenessStabilizeTime = System.currentTimeMillis();
                // Clears frameBusy so the first stabilization worker can run.
                frameBusy = false;
				hmccExtractor.initLivenessHMCCStabilization();
				break;

			case "UCLivenessMoveStabilized":
                moveTimer.reset();
                // The move sequence is set up only before the first attempt; retries take the next
                // movement from the same sequence.
                if (moveSuccessCount + moveFailureCount == 0) {
                    ExtractionOptions eo = buildExtractionOptions(widgetMode, livenessMode, userTags);
					hmccExtractor.initLivenessHMCCSequence(eo);
                }
                LivenessHeadMovement headMovement = hmccExtractor.nextLivenessHMCCSequence().getLivenessHeadMovement();
                switch(headMovement) {
                    case CenterUp: livenessMoveDirection = 0; break;   // Go UP from CENTER
                    case CenterDown: livenessMoveDirection = 180; break;   // Go DOWN from CENTER
                    case CenterLeft: livenessMoveDirection = 270; break;   // Go LEFT from CENTER
                    case CenterRight: livenessMoveDirection = 90; break;  // Go RIGHT from CENTER
                    default: livenessMoveDirection = -1;
                }
                // Override move direction
                if (forcedMoveDirection != -1) livenessMoveDirection = forcedMoveDirection;

                // Processing restarts from the first frame of the new capture, and any earlier
                // best frame is discarded.
                processedIndex = 0;
                bestResult = null;
				break;

			case "UCLivenessMoveDetecting":
				livenessDetectTime = System.currentTimeMillis();
                frameBusy = false;
				// A fresh list per attempt, since frame stamps are relative to this entry time.
				capturedFrames = new ArrayList<FrameData>();
				break;

			case "UCLivenessMoveProcessing":
                // Processes frames the detecting workers did not reach, then evaluates the
                // challenge with the move timer; it stops early if extractionStopped is set.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            extractionStopped = false;
                            // Process all the remaining frames
                            for (int i = processedIndex; i < capturedFrames.size(); i++) {
                                if (extractionStopped) return;
                                extractorFrameCount++;
                                if (frameTimeMs - extractorWindowStart > 500) {
                                    extractorRate = extractorFrameCount / ((frameTimeMs - extractorWindowStart)/1000.0f);
                                    extractorFrameCount = 1;
                                    extractorWindowStart = frameTimeMs;
                                }

                                FrameData currentFrame = capturedFrames.get(i);
                                ExtractionResult er = hmccExtractor.nextLivenessHMCCImage(currentFrame.getFormat(), currentFrame.getData(), currentFrame.getWidth(), currentFrame.getHeight(), currentFrame.getRotation());
                                currentFrame.setExtractionResult(er);
                                if (forcedMoveDirection != -1) addCapturedFrame(results, currentFrame, 30);
                                Log.i("FPhiWidget","Image " + processedIndex + " PROCESSED");
                                processedIndex++;
                            }

                            ExtractionResult livenessMoveResult = hmccExtractor.evaluateLivenessHMCChallenge(moveTimer);
                            livenessDiagnostic = livenessMoveResult.getLivenessDiagnostic();
                            // With a forced direction the outcome is always reported as success.
                            if (forcedMoveDirection != -1) {
                                stateMachine.postTransition("LivenessMoveFinished//Success");
                                return;
                            }

                            if (livenessMoveResult.getLivenessDiagnostic() == LivenessDiagnostic.LivenessDetected) {
                                // On success the template data from the evaluation replaces that
                                // of the last stabilization result, and the frame named by the
                                // evaluator becomes the best result.
                                lastResultFrame.getExtractionResult().setTemplate(livenessMoveResult.getTemplate());
                                lastResultFrame.getExtractionResult().setTemplateInfo(livenessMoveResult.getTemplateInfo());
                                lastResultFrame.getExtractionResult().setTemplateRaw(livenessMoveResult.getTemplateRaw());
                                moveSuccessCount++;
                                FrameData bestFrame = capturedFrames.get(livenessMoveResult.getLivenessImageIndex());
                                bestResult = bestFrame;
                                // Three successes finish the challenge; otherwise a retry is
                                // posted with both counts, as LivenessMoveRetry//1,0 after the
                                // first success.
                                if (moveSuccessCount == requiredMoveCount) {
                                    stateMachine.postTransition("LivenessMoveFinished//Success");
                                }else {
                                    lastMoveResult = true;
                                    stateMachine.postTransition("LivenessMoveRetry//" + moveSuccessCount + "," + moveFailureCount);
                                }
                            }else {
                                moveFailureCount++;

                                // Check if max failures have been reached
                                if (moveFailureCount == maxMoveFailures) stateMachine.postTransition("LivenessMoveFinished//Failed");
                                else {
                                    lastMoveResult = false;
                                    stateMachine.postTransition("LivenessMoveRetry//" + moveSuccessCount + "," + moveFailureCount);
                                }
                            }

                        } catch (ExtractorException e) {
                            e.printStackTrace();
                        } catch (ImagingException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
				break;

            case "UCTutorialSelector":
                setBrightness(-1);
                // Picks the tutorial for Register, or for the liveness mode in Authenticate; an
                // unknown liveness mode posts Error.
                if (widgetMode == WidgetMode.Register) stateMachine.postTransition("TutorialRegister"); else {
                    switch(livenessMode) {
                        case LIVENESS_BLINK:    stateMachine.postTransition("TutorialBlink"); break;
                        case LIVENESS_MOVE: stateMachine.postTransition("TutorialMove"); break;
                        case LIVENESS_NONE: stateMachine.postTransition("TutorialNone"); break;
                        default: stateMachine.postTransition("Error"); break;
                    }
                }
                break;

            default:
                break;
		}
        stateMachine.postTransition("SetStatusFinished");
        // force layout on every state change
        this.requestLayout();
	}

    /**
     * Maps the widget modes to SDK options: liveness tag 1 for blink, 2 for move, 0 for none; an
     * unknown value is only logged and leaves that option unset.
     */
    private static ExtractionOptions buildExtractionOptions(WidgetMode pWm, WidgetLivenessMode pLm, byte[] pUserTags) {

        ExtractionOptions eo = new ExtractionOptions();

        switch(pWm) {
            case Authenticate: eo.setExtractionMode(ExtractionMode.Authenticate); break;
            case Register:     eo.setExtractionMode(ExtractionMode.Register);     break;
            default: Log.e("Extracting", "Unknown Extractor mode!");
        }

        switch(pLm) {
            case LIVENESS_BLINK:    eo.setLivenessTag(1); break;
            case LIVENESS_MOVE:     eo.setLivenessTag(2); break;
            case LIVENESS_NONE:     eo.setLivenessTag(0); break;
            default: Log.e("Extracting", "Unknown Liveness mode!");
        }

        eo.setUserTags(pUserTags);

        // Enable SmartROI and SmartMinIOD options
        eo.setSmartROI(true);
        eo.setSmartMinIOD(true);
        eo.setRawTemplates(1);
        eo.setRawTemplatesCompressed(false);

        return eo;
    }

	/**
	* Adds the frame to the list. Once the list holds maxFrames frames, the frame with the lowest
	* facial score is replaced when this frame's score is greater.
	*/
    private void addCapturedFrame(List<FrameData> list, FrameData frame, int maxFrames) {

        // Frames without an extraction result are skipped, since scores are compared below.
        if (frame.getExtractionResult() == null) {
            Log.i("FPhiWidget", "Image NOT ADDED (No ExtractionResult");
            return;
        }
        // Keeps the best maxFrames scores: with five scores 0.2, 0.5, 0.9, 0.4, 0.7, a new 0.3
        // replaces the 0.2, while a new 0.1 is dropped.
        if (list.size() < maxFrames) list.add(frame); else {
            int lowestIndex = indexOfLowestScore(list);
            float lowestFS = list.get(lowestIndex).getExtractionResult().getFacialScore();
            if (frame.getExtractionResult().getFacialScore() > lowestFS) {
                list.set(lowestIndex, frame);
            }
        }
    }

    /**
     * Returns the first index of the lowest facial score, or 0 for an empty list.
     */
    private int indexOfLowestScore(List<FrameData> list) {
        float lowestFacialScore = Float.MAX_VALUE;
        int lowestFacialScoreIndex = 0;
        for(int i=0;i< list.size();i++) {
            float ith = list.get(i).getExtractionResult().getFacialScore();
            if (ith < lowestFacialScore) { lowestFacialScoreIndex = i; lowestFacialScore = ith; }
        }
        return lowestFacialScoreIndex;
    }

    /**
     * Selection sort, highest facial score first: 0.4, 0.9, 0.6 becomes 0.9, 0.6, 0.4; for equal
     * scores the earlier frame is chosen first.
     */
    private void sortByFacialScore(List<FrameData> list) {
        int length = list.size();
        for(int i=0;i<length-1;i++) {
            int mf = i;
            float fs = -Float.MAX_VALUE;
            for(int j=i;j<length;j++) {
                float iFS = list.get(j).getExtractionResult().getFacialScore();
                if (iFS > fs) { mf = j; fs = iFS; }
            }
            FrameData temp = list.get(mf); list.set(mf, list.get(i)); list.set(i, temp);
        }
    }

	/**
	 * Picks the frame with the lowest facial score diagnostic and stops at the first 0:
	 * diagnostics 3, 1, 0, 2 select the third frame. An empty list leaves bestResult unchanged.
	 */
	private void updateBestResult(List<FrameData> list) {
		int best = Integer.MAX_VALUE;
		for (FrameData actual : list) {
			int diagnostic = actual.getExtractionResult().getFacialScoreDiagnostic();
			if (diagnostic < best) {
				bestResult = actual;
				if (diagnostic == 0) break;
                        best = diagnostic;
			}
		}
	}

    /**
     * Converts dp to pixels: 48 dp at density 2.625 is 126 px.
     */
    private float scaleDp(float dpValue) {
        return dpValue*displayDensity;
    }

    private static float clamp01(float value) {
        return clamp(0, value, 1);
    }

    /**
     * Bounds value to min..max: clamp(0, 1.4, 1) gives 1 and clamp(0, -0.2, 1) gives 0.
     */
    private static float clamp(float min, float value, float max) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Values from 0 to 1 set the window's own brightness, and a negative value returns to the
     * user's setting; the context must be an Activity.
     */
    private void setBrightness(float arg) {
        final Activity activity = (Activity) getContext();

        final Window window = activity.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = arg;
        window.setAttributes(params);
    }

    /**
     * Entry time of UCQRCameraChanged; the preview callback waits qrTransitionMs after it.
     */
    private long qrCameraChangedTime;

    // Liveness timer for blink
    private LivenessTimer blinkTimer;
    // Blink timer minimum time in ms
    private int blinkTimerMin = 700;
    // Blink timer count
    private int blinkTimerCount = 10;
    // Move timer minimum time in ms
    private int moveTimerMin = 1750;
    // Move timer count
    private int moveTimerCount = 12;
    // Liveness timer for move
    private LivenessTimer moveTimer;
    /**
     * Diagnostic from the full blink timer, passed to the blink liveness evaluation in step 3.
     */
    private LivenessTimerDiagnostic timerDiagnostic;
    // True while a blink liveness evaluation is running
    private boolean livenessEvaluating;

    /**
     * Lets one stabilization or move worker extract at a time; workers that find it set return
     * without work.
     */
    private volatile boolean frameBusy = false;

	/**
	 * Set once stabilization succeeds, so UCExtracting no longer sends the flow back to
	 * stabilization.
	 */
	private boolean faceStabilized = false;
    /**
     * Read only by configureMetering on the first frame; false records metering mode 0.
     */
    private boolean meteringEnabled = true;
	// Duration of the wizard completed state in ms
    private int wizardDurationMs = 2700;
}
