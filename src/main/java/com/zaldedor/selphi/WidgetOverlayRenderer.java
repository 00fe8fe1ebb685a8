package com.zaldedor.selphi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldedor.fphiwidgetcore.Easing;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.WidgetMode;
import com.zaldedor.fphiwidgetcore.VideoSurface;
import com.zaldedor.fphiwidgetcore.FaceChecker;
import com.zaldedor.fphiwidgetcore.ResourceManager;
import com.zaldedor.sdk.extractor.ExtractionResult;

import java.util.HashMap;
import java.util.Locale;

/**
 * Overlay renderer for the ZaldeDor widget.
 *
 * <p>Extends {@link FaceChecker}. It maps each engine state to a layout name
 * ({@link #getLayoutName}), computes the on-screen rectangle of each layout
 * element ({@link #getElementRect}) and draws each element directly onto a
 * Canvas ({@link #drawElement}), dispatching on the element's type.</p>
 *
 * <h3>Element types</h3>
 * <ul>
 *   <li><b>background</b> — Banded background with a circle cutout for
 *       Extractor/StartExtractor/ScanQR/LivenessMove layouts</li>
 *   <li><b>video</b> — Circular video player frame</li>
 *   <li><b>camera</b> — Progress ring, debug markers and blink shutter</li>
 *   <li><b>title</b> — Layout title text or image</li>
 *   <li><b>text</b> — Content text with dynamic message resolution</li>
 *   <li><b>button</b> — Rounded rectangle button with text or bitmap content</li>
 *   <li><b>buttonImage</b> — Image button</li>
 *   <li><b>image</b> — Static image</li>
 *   <li><b>waiting</b> — Spinner animation (points on a circle)</li>
 *   <li><b>animation</b> — Rotated frame animation (movement arrows)</li>
 *   <li><b>results</b> — Result circle with quality feedback</li>
 *   <li><b>pagination</b> — Page indicator images</li>
 *   <li><b>fade</b> — Translucent overlay for the QR states</li>
 * </ul>
 */
public class WidgetOverlayRenderer extends FaceChecker {

	/** Whether the window is laid out without limits (drawn behind the system bars). */
	private boolean translucentStatus = false;
	/** Stable inset at top of screen (status bar height) when drawn behind the system bars. */
	private float topInset = 0.0f;
	/** Stable inset at bottom of screen (navigation bar height) when drawn behind the system bars. */
	private float bottomInset = 0.0f;

	// ─── State ───────────────────────────────────────────────────────

	/** Matrix used for rotating animation frames. */
	private Matrix rotationMatrix;

	/** Reusable paint object for all drawing operations. */
	private Paint paint;

	/** Total view width in pixels, set during init. */
	private float viewWidth = 0.0f;
	/** Total view height in pixels, set during init. */
	private float viewHeight = 0.0f;

	/** Content area rect (below the circle, above the footer). Used for relative positioning. */
	private RectF contentRect = null;

	/** Reusable Rect for text measurement. */
	private Rect textBounds;

	/** Display density for dp-to-px conversion. */
	private float density;
	/** Activity context, used to reach the window. */
	private Context context;

	/**
	 * Passes all arguments to the base renderer.
	 *
	 * @param resources The resource manager for layout values, strings and images.
	 * @param mode The operation mode (Register or Authenticate).
	 * @param livenessMode The liveness detection mode.
	 */
	public WidgetOverlayRenderer(ResourceManager resources, WidgetMode mode,
								  WidgetLivenessMode livenessMode,
								  boolean enableVolumeController, boolean enableVideoPlayer) {
		super(resources, mode, livenessMode, enableVolumeController, enableVideoPlayer);

		// These objects are created once and reused on every frame to avoid allocating during
		// draws. The paint is shared, so each draw method sets the style it needs.
		rotationMatrix = new Matrix();
		paint = new Paint();
		textBounds = new Rect();
	}

	/**
	 * Reads the display density and window insets and computes the sizes and
	 * positions used to lay out the elements.
	 */
	@Override
	public void init(Context ctx, float width, float height) {
		// The context is kept so that later draws can reach the window for the bar colors. It must
		// be an Activity, because of the casts here and in drawBackground.
		context = ctx;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		Window window = ((Activity) ctx).getWindow();
		// FLAG_LAYOUT_NO_LIMITS means the view extends under the status and navigation bars. Only
		// then are the insets and the system bar colors handled, and topInset and bottomInset
		// otherwise stay 0.
		translucentStatus = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
		if (translucentStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Stable insets are available from API 23 (M).
			topInset    = window.getDecorView().getRootWindowInsets().getStableInsetTop();
			bottomInset = window.getDecorView().getRootWindowInsets().getStableInsetBottom();
		}

		// Fixed element sizes (dp converted to px).
		buttonMargin = dpToPx(30f);
		buttonInset       = dpToPx(14f);
		buttonWidth  = dpToPx(120f);
		dpToPx(38f);
		headerHeight = dpToPx(56f);
		footerHeight = dpToPx(66f);
		footerButtonOffset = dpToPx(76f);
		wideButtonWidth     = dpToPx(290f);
		buttonGap    = dpToPx(40f);
		sideMargin = dpToPx(20f);
		extractionSize = dpToPx(110f);
		waitingSize = dpToPx(80f);

		// Content starts below the top inset; the background and fade cover the whole height.
		contentTop = topInset;
		fadeTop = 0.0f;
		// contentBottom is the screen height minus the navigation bar inset.
		contentBottom = height - bottomInset;
		screenHeight = height;

		float tipFontSize = resources.getFloat("Results", "tip", "font_size");

		viewWidth          = width;
		viewHeight         = height;
		circleCenterX      = viewWidth / 2f;
		circleRadius       = viewWidth / 2f - dpToPx(20f);
		circleCenterY      = contentTop + headerHeight + circleRadius;

		// On shorter screens, shrink the circle so the Results text fits between
		// the circle bottom and the footer.
		float minContentH = dpToPx(tipFontSize * 2f * 1.3f + 118f);
		// Shrinks the circle only when the gap between its bottom edge and the footer buttons is
		// smaller than two tip lines at 1.3 line height plus 118 dp. With density 1, a 360 px
		// width and a 16 dp tip font, the radius is 160 and the required gap is 16 * 2.6 + 118 =
		// 159.6 px.
		if (contentBottom - footerButtonOffset - (circleCenterY + circleRadius) < minContentH) {
			// Solves for the radius that leaves exactly minContentH below the circle. The
			// available height between the header bottom and that limit is the diameter, so it is
			// halved. The centre is then recomputed so the top of the circle stays just under the
			// header.
			circleRadius  = ((contentBottom - footerButtonOffset - minContentH) - (contentTop + headerHeight)) / 2f;
			circleCenterY = contentTop + headerHeight + circleRadius;
		}

		// contentRect is derived from the final circle, so it must be built after any shrinking.
		// Its vertical centre anchors the text, waiting and extraction_video rects.
		contentRect = new RectF(0, circleCenterY + circleRadius, viewWidth, contentBottom - footerButtonOffset);
	}

	// ─── State → Layout Name Mapping ─────────────────────────────────

	/**
	 * Maps the engine's current state to a layout name, or null when the
	 * state has no layout.
	 */
	@Override
	public String getLayoutName(String state) {
		switch (state) {
			case"UCWizardCompleted":
				return "Success";

			// Registration tutorial
			case "UCTutorialRegister1": return "TutorialRegister1";
			case "UCTutorialRegister2": return "TutorialRegister2";

			// Authentication tutorial
			case "UCTutorialBlink1":    return "TutorialBlink1";
			case "UCTutorialBlink2":    return "TutorialBlink2";
			case "UCTutorialBlink3":    return "TutorialBlink3";
			case "UCTutorialMove1":     return "TutorialMove1";
			case "UCTutorialMove2":     return "TutorialMove2";
			case "UCTutorialMove3":     return "TutorialMove3";

			// Extraction & analysis
			case "UCWaitingFaceStart":
				return "StartExtractor";
			case "UCWaitingFacePrev":
			case "UCExtracting":
			case "UCWaitingEyeDetection":
			case "UCLivenessDetectionStep1":
			case "UCLivenessDetectionStep2":
			case "UCLivenessDetectionStep3":
				return "Extractor";
			case "UCLivenessMoveStabilizing":
			case "UCLivenessMoveStabilized":
			case "UCLivenessMoveDetecting":
			case "UCLivenessMoveProcessing":
				return "LivenessMove";

			case "UCShowResults":
				return "Results";

			// QR scanning
			case "UCQR":
			case "UCQRChangeCamera":
			case "UCQRCameraChanged":
				return "ScanQR";

			default:
				return null;
		}
	}

	/** Maps the raw progress to a displayed value: quadratic curve from 0.1, capped at 1. */
	protected float easeProgress(float p) {
		// Rescales so a raw progress of 0.9 already counts as full. p = 0.9 gives t = 1 and 1.0; p
		// = 0 gives 0.1; p = 0.45 gives t = 0.5 and 0.1 + 0.25 * 0.9 = 0.325. Any p above 0.9 is
		// capped at 1, which is what the ">= 1" checks for the excellent text and the hidden retry
		// button rely on.
		float t = p * 100.0f / 90.0f;
		float eased = 0.1f + t * t * 0.9f;
		return eased > 1.0f ? 1.0f : eased;
	}

	// ─── Frame Update Hook ───────────────────────────────────────────

	/**
	 * Accepts every extraction result.
	 */
	@Override
	public boolean validateExtraction(ExtractionResult extractionResult, WidgetMode mode) {
		return true;
	}

	// ─── Drawing Entry Point ─────────────────────────────────────────

	/**
	 * Draws one layout element.
	 *
	 * <p>Dispatches to a specific draw method based on the element's type.
	 * Without a layout, the Results background is drawn.</p>
	 *
	 * @param c Canvas to draw on.
	 * @param r Element bounds in pixels.
	 * @param layout Layout name (e.g., "StartExtractor").
	 * @param group Element name (e.g., "background", "title").
	 * @param type Element type ("background", "video", "camera", etc.).
	 * @param tm Time value passed by the engine.
	 * @param fraction Animation progress.
	 * @param message Engine message string.
	 * @param data Shared state data from the engine.
	 */
	@Override
	public void drawElement(Canvas c, RectF r, String layout, String group, String type,
			float tm, float fraction, String message, HashMap<String, Object> data) {

		// Dispatch to type-specific drawing method
		if (layout == null) {
			// When the engine has no layout for the state, the Results background is drawn over
			// the given rect.
			drawBackground(c, r, "Results", "background", tm, fraction, message, data);
			return;
		}
		switch (type) {
			case "background":
				drawBackground(c, r, layout, group, tm, fraction, message, data);
				break;

			case "title":
				drawTitle(c, r, layout, group, tm, fraction, message, data);
				break;

			case "button":
				drawButton(c, r, layout, group, tm, fraction, message, data);
				break;

			case "text":
				drawText(c, r, layout, group, tm, fraction, message, data);
				break;

			case "buttonImage":
				drawButtonImage(c, r, layout, group, tm, fraction, message, data);
				break;

			case "image":
				drawImage(c, r, layout, group, tm, fraction, message, data);
				break;

			case "camera":
				drawCamera(c, r, layout, group, tm, fraction, message, data);
				break;

			case "video":
				drawVideo(c, r, layout, group, tm, fraction, message, data);
				break;

			case "results":
				drawResults(c, r, layout, group, tm, fraction, message, data);
				break;

			case "waiting":
				drawWaiting(c, r, layout, group, tm, fraction, message, data);
				break;

			case "animation":
				drawAnimation(c, r, layout, group, tm, fraction, message, data);
				break;

			case "fade":
				drawFade(c, r, layout, group, tm, fraction, message, data);
				break;

			case "pagination":
				drawPagination(c, r, layout, group, tm, fraction, message, data);
				break;

			// Invisible elements — no-op
			default:
				break;
		}
	}

	// ─── Element Drawing Methods ─────────────────────────────────────

	/**
	 * Draws a background with optional circle cutout.
	 *
	 * <p>Layouts that use a circular video/camera (Extractor, StartExtractor,
	 * ScanQR, LivenessMove) clip a circle out of the background so the
	 * video preview shows through.</p>
	 *
	 * <p>JSON fields used: top, middle_top, middle_bottom, bottom (ARGB colors),
	 * mirror_mist_color and pagination_separator (optional).</p>
	 */
	private void drawBackground(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		// While waiting for the face, cover the element with mirror_mist_color when configured.
		if (((String)data.get("state")).equals("UCWaitingFaceStart")
				&& resources.hasValue(layout, group, "mirror_mist_color")) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(resources.getColor(layout, group, "mirror_mist_color"));
			c.drawRect(r, paint);
		}

		// Determine which layouts use a circular clip region
		boolean clipCircle = layout.equals("StartExtractor")
				|| layout.equals("Extractor")
				|| layout.equals("ScanQR")
				|| layout.equals("LivenessMove");

		if (clipCircle) {
			// Clip a circle out of the background so the camera/video shows through.
			// DIFFERENCE mode excludes the circle area from drawing.
			Path circlePath = new Path();
			circlePath.addCircle(circleCenterX, circleCenterY, circleRadius, Path.Direction.CW);
			c.save();
			// DIFFERENCE leaves the circle unpainted. save/restore must stay paired with the
			// restore at the end, which runs under the same clipCircle condition.
			c.clipPath(circlePath, android.graphics.Region.Op.DIFFERENCE);
		}

		// Draw four solid bands: top (above the circle), middle_top (circle height),
		// middle_bottom (below the circle) and bottom (footer).
		int headerColor = resources.getColor(layout, group, "top");
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(headerColor);
		// Each band extends 1 px into the next one, so rounding never leaves a gap that shows
		// through.
		c.drawRect(r.left, r.top, r.right, circleCenterY - circleRadius + 1f, paint);

		// The status bar icon color is updated on every background draw, from the header band's
		// color. Dark headers get light icons.
		if (translucentStatus && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Adjust status bar icon color based on header background color
			android.view.View decorView = ((Activity) context).getWindow().getDecorView();
			int flags = decorView.getSystemUiVisibility();
			float headerLuminance = luminance(headerColor);
			if (headerLuminance < 0.5f) {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  // Light icons for dark background
			} else {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;   // Dark icons for light background
			}
			decorView.setSystemUiVisibility(flags);
		}

		paint.setColor(resources.getColor(layout, group, "middle_top"));
		c.drawRect(r.left, circleCenterY - circleRadius, r.right, circleCenterY + circleRadius + 1f, paint);

		paint.setColor(resources.getColor(layout, group, "middle_bottom"));
		c.drawRect(r.left, circleCenterY + circleRadius, r.right, r.bottom - bottomInset - footerHeight + 1f, paint);

		// Footer band
		int footerColor = resources.getColor(layout, group, "bottom");
		paint.setColor(footerColor);
		c.drawRect(r.left, r.bottom - bottomInset - footerHeight, r.right, r.bottom, paint);

		if (translucentStatus && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Navigation bar color follows the footer brightness.
			float footerLuminance = luminance(footerColor);
			if (footerLuminance < 0.5f) {
				((Activity) context).getWindow().setNavigationBarColor(0xFF000000);  // Black under a dark footer
			} else {
				((Activity) context).getWindow().setNavigationBarColor(0xFFFFFFFF);  // White under a light footer
			}
		}

		// Only layouts with a pagination separator draw the top border line.
		if (resources.hasValue(layout, group, "pagination_separator")) {
			paint.setColor(resources.getColor(layout, group, "pagination_separator"));
			// Draws a 1 dp line directly above the footer band. This only happens when the layout
			// defines pagination_separator.
			c.drawRect(r.left, r.bottom - bottomInset - footerHeight - dpToPx(1f),
					r.right, r.bottom - bottomInset - footerHeight, paint);
		}

		if (clipCircle) {
			c.restore();
		}
	}

	/**
	 * Draws a rounded-rectangle button with text or bitmap content.
	 *
	 * <p>The "type" field selects the style: VERTICAL_GRADIENT, HORIZONTAL_GRADIENT,
	 * FLAT_WITH_BORDER, or otherwise a background rect over a decorator-colored
	 * bottom edge ("SHADOW", the default).</p>
	 *
	 * <p>JSON fields used: foreground, background, decorator (ARGB colors),
	 * align, content, type, radius, font_size, font.</p>
	 */
	private void drawButton(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		int foreground = resources.getColor(layout, group, "foreground");
		int background = resources.getColor(layout, group, "background");
		// Decorator color used for the edge/border accent.
		// Falls back to background if "decorator" field is absent.
		int decoratorColor = resources.hasValue(layout, group, "decorator")
				? resources.getColor(layout, group, "decorator")
				: background;
		int align = resources.getGravity(layout, group, "align");
		String content = resources.getContentType(layout, group);

		float radius   = dpToPx(4f);         // default corner radius
		String type    = resources.getStringRaw(layout, group, "type");
		if (type == null) type = "SHADOW";
		String radStr  = resources.getStringRaw(layout, group, "radius");
		if (radStr != null) {
			// Radius is capped at half the smaller side.
			radius = Math.min(dpToPx(Float.parseFloat(radStr)),
					Math.min(r.width(), r.height()) / 2f);
		}

		switch (type) {
			case "SHADOW":
			default: {
				// Decorator-colored rect shifted down by shadowGap under the background rect,
				// so the decorator shows as a bottom edge.
				float shadowGap     = dpToPx(4f);

				paint.setStyle(Paint.Style.FILL);

				paint.setColor(decoratorColor);
				RectF backBounds = new RectF(r.left, r.top + shadowGap, r.right, r.bottom);
				c.drawRoundRect(backBounds, radius, radius, paint);

				paint.setColor(background);
				RectF frontBounds = new RectF(r.left, r.top, r.right, r.bottom - shadowGap);
				c.drawRoundRect(frontBounds, radius, radius, paint);
				break;
			}

			case "FLAT_WITH_BORDER": {
				// Border color = "decorator"; fill color = "background".
				float borderW     = dpToPx(1f);

				paint.setStyle(Paint.Style.FILL);
				paint.setColor(background);
				c.drawRoundRect(r, radius, radius, paint);

				// Decorator-colored border stroke on top of fill.
				paint.setStyle(Paint.Style.STROKE);
				// The stroke is centred on the rect edge, so half of the 1 dp border falls outside
				// r.
				paint.setStrokeWidth(borderW);
				paint.setColor(decoratorColor);
				c.drawRoundRect(r, radius, radius, paint);

				paint.setStyle(Paint.Style.FILL);  // restore
				break;
			}

			case "HORIZONTAL_GRADIENT":
			case "VERTICAL_GRADIENT": {
				float x1, y1, x2, y2;
				if (type.equals("VERTICAL_GRADIENT")) {
					x1 = r.left; y1 = r.top;
					x2 = r.right; y2 = r.top;
				} else {
					x1 = r.left; y1 = r.top;
					x2 = r.left; y2 = r.bottom;
				}
				paint.setStyle(Paint.Style.FILL);
				// Gradient from the decorator color to the background color, fully opaque.
				paint.setAlpha(0xFF);
				Shader shader = new LinearGradient(
						x1, y1, x2, y2, decoratorColor, background, Shader.TileMode.CLAMP);
				paint.setShader(shader);
				c.drawRoundRect(r, radius, radius, paint);
				// The shader is cleared because the paint is shared; otherwise every later fill
				// would use the gradient.
				paint.setShader(null);
				break;
			}
		}

		// Content padding from the left/right button edges (px).
		float buttonTextMargin = dpToPx(16f);

		// Draw button content (text or bitmap)
		if (content.equals("TEXT_ID")) {
			// Resolve the layout's content id into the actual display string.
			String contentId = resources.getStringValue(layout, group, "content");
			String text = resources.resolveString(contentId);
			float textSize = resources.getFloat(layout, group, "font_size");
			textSize = dpToPx(textSize);

			// Apply typeface to paint for accurate getTextBounds measurement and drawing.
			Typeface tf = resources.loadTypeface(resources.getString(layout, group, "font"));
			// The typeface and size are set before getTextBounds, so the measurement matches the
			// glyphs that are drawn.
			paint.setTypeface(tf);
			paint.setColor(foreground);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0f);
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), textBounds);

			float textX;
			if (align == Gravity.LEFT) {
				textX = r.left + buttonTextMargin;
				// Baseline = centre + half the bounds height. This centres the ink of the text,
				// not its ascent and descent box.
				c.drawText(text, textX, r.centerY() + textBounds.height() / 2f, paint);
			} else if (align == Gravity.RIGHT) {
				textX = r.right - buttonTextMargin - textBounds.width();
				c.drawText(text, textX, r.centerY() + textBounds.height() / 2f, paint);
			} else {
				// CENTER — centers text directly within the button.
				textX = r.centerX() - textBounds.width() / 2f;
				c.drawText(text, textX, r.centerY() + textBounds.height() / 2f, paint);
			}
		} else {
			// Bitmap content
			String key = resources.getString(layout, group, "content");
			Bitmap img = resources.getBitmap(key);
			if (img == null) return;

			if (align == Gravity.LEFT) {
				c.drawBitmap(img,
						Math.round(r.left + buttonTextMargin),
						Math.round(r.centerY() - img.getHeight() / 2f),
						null);
			} else if (align == Gravity.RIGHT) {
				c.drawBitmap(img,
						Math.round(r.right - buttonTextMargin - img.getWidth()),
						Math.round(r.centerY() - img.getHeight() / 2f),
						null);
			} else {
				c.drawBitmap(img,
						Math.round(r.centerX() - img.getWidth() / 2f),
						Math.round(r.centerY() - img.getHeight() / 2f),
						null);
			}
		}
	}

	/**
	 * Draws a button that is just an image.
	 *
	 * <p>Same as {@link #drawImage} but kept as a separate method to match
	 * the layout element type.</p>
	 */
	private void drawButtonImage(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		String key = resources.getString(layout, group, "value");
		Bitmap img = resources.getBitmap(key);
		if (img == null) return;

		c.drawBitmap(img,
				Math.round(r.centerX() - img.getWidth() / 2f),
				Math.round(r.centerY() - img.getHeight() / 2f),
				null);
	}

	/**
	 * Draws the circular progress ring, the debug face markers and the blink shutter.
	 *
	 * <p>JSON fields used: color_progress_bar (arc color),
	 * width_progress_bar (arc width in dp), both from the config element.</p>
	 *
	 * <p>For Authenticate mode, progress is smoothed with {@link Easing#smoothStep}.</p>
	 */
	private void drawCamera(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		// Read the current engine state to decide what to draw.
		String state = (String) data.get("state");
		Boolean isDebug = (Boolean) data.get("debug");

		int color = resources.getColor("config", "", "color_progress_bar");

		// Warning messages use a different progress bar color (color_warning_message).
		if (message.equals("Warning")) {
			// Any message that equals "Warning" switches the ring to the warning color. The
			// liveness branch below can still override it.
			color = resources.getColor("config", "", "color_warning_message");
		}

		// Authenticate mode uses a smooth-step easing for progress.
		float progress = (Float) data.get("progress");
		if (mode == WidgetMode.Authenticate) {
			// Smoothing is applied before the liveness override, so a forced 1.0 progress is not
			// eased.
			progress = Easing.smoothStep(progress);
		}

		// After at least one liveness move attempt the ring is full and colored
		// by the last result; while detecting it fades out.
		if (state.equals("UCLivenessMoveStabilizing")
				|| state.equals("UCLivenessMoveStabilized")
				|| state.equals("UCLivenessMoveDetecting")) {
			boolean lastScan = (Boolean) data.get("liveness_move_last_result");
			int attempts = (Integer) data.get("liveness_move_attempts");
			// With no attempts yet, the ring keeps the normal progress and color.
			if (attempts > 0) {
				color = lastScan ? resources.getColor("config", "", "color_quality_excellent")
						: resources.getColor("config", "", "color_quality_good");
				if (state.equals("UCLivenessMoveDetecting")) {
					// Alpha is 1 at fraction 0 and falls to 0 at fraction 0.5. From then on the
					// ring is invisible, but it is still drawn.
					float decorAlpha = (0.5f - fraction) * 2f;
					if (decorAlpha < 0) decorAlpha = 0;
					if (decorAlpha > 1) decorAlpha = 1;
					color = withAlpha(color, (int)(decorAlpha * 0xFF));
				}
				progress = 1.0f;
			}
		}
		// Draw the actual progress arc.
		// Convert stroke width from dp to px based on display density.
		if (progress > 0) {
			float widthProgressBar = resources.getFloat("config", "", "width_progress_bar");
			float arcWidth = dpToPx(widthProgressBar);

			// The arc is drawn inside the circle edge.
			float arcRadius = circleRadius - arcWidth * 0.5f + 0.5f;
			// Sweep angle = progress fraction × 360°, starting at 12 o'clock (-90°) and
			// filling clockwise.
			RectF progressArcRect = new RectF(circleCenterX - arcRadius, circleCenterY - arcRadius,
					circleCenterX + arcRadius, circleCenterY + arcRadius);
			paint.setColor(color);
			paint.setStrokeWidth(arcWidth);
			paint.setStrokeCap(Paint.Cap.ROUND); // rounded ends on the arc
			paint.setStyle(Paint.Style.STROKE);  // stroke, not fill — just the ring
			// Starts at 12 o'clock; progress 0.25 sweeps 90° clockwise.
			c.drawArc(progressArcRect, -90f, progress * 360f, false, paint);
		}
		if ((state.equals("UCLivenessMoveStabilizing") || state.equals("UCExtracting")) && isDebug!=null && isDebug) {
			Float pitch = (Float) data.get("facePitch");
			Float yaw = (Float) data.get("faceYaw");
			if (pitch != null && yaw != null) {
				// Projects the pitch and yaw angles, given in degrees, onto the circle. A 90° yaw
				// reaches the rim. Yaw is negated so the line points the way the face turns on
				// screen.
				float fpitch = circleRadius * (float) Math.sin(pitch * Math.PI / 180);
				float fyaw = circleRadius * (float) Math.sin(-yaw * Math.PI / 180);
				paint.setColor(0xFFFF0000);
				paint.setStrokeWidth(dpToPx(2));
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStyle(Paint.Style.STROKE);
				c.drawLine(circleCenterX, circleCenterY, circleCenterX + fyaw, circleCenterY + fpitch, paint);
			}
			Point pLeft = (Point) data.get("leftEye");
			Point pRight = (Point) data.get("rightEye");
			if (pLeft!=null && pRight!=null) {
				paint.setColor(0xFFFF0000);
				paint.setStrokeWidth(dpToPx(6));
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStyle(Paint.Style.STROKE);
				c.drawPoint(pLeft.x, pLeft.y, paint);
				c.drawPoint(pRight.x, pRight.y, paint);
			}
		}

		// ─── State-based shutter overlay ─────────────────────────────
		// Drawn after the progress arc. `lid` is the shutter coverage:
		//   Step1: closes to 80 % with a cubic ease-out over the first 0.5 of the fraction.
		//   Step2: stays at 80 % and shows the blink message.
		//   Step3: closes from 80 % towards 100 %.
		//   Eye detection: closed, opening as the eyes are detected or after the fraction passes 1.
		float lid;
		switch (state) {
			case "UCLivenessDetectionStep1": {
				float eyesLevel = (Float) data.get("eyesYLevel");
				// t runs from -1 to 0 over the first half of the fraction, so t^3 + 1 is a cubic
				// ease-out from 0 to 1. Scaled by 0.8, the shutter goes from 0 to 80 % coverage,
				// which is where Step2 holds it.
				float t = Math.min(fraction / 0.5f, 1.0f) - 1.0f;
				drawShutter(c, r, eyesLevel, (t * t * t + 1.0f) * 0.8f,
						resources.getColor("config", "", "color_shutter"), "");
				break;
			}
			case "UCLivenessDetectionStep2":
				drawShutter(c, r, (Float) data.get("eyesYLevel"), 0.80f, resources.getColor("config","","color_shutter"),resources.resolveString("message_blink"));
				break;
			case "UCLivenessDetectionStep3":
				// Reaches the remaining 20 % when the fraction is 0.15 and then stays there. This
				// gives a total coverage of 1.0, a closed shutter.
				lid = Math.min(fraction / 0.15f * 0.2f, 0.20f);
				drawShutter(c, r,
						(Float) data.get("eyesYLevel"), lid + 0.8f,
						resources.getColor("config", "", "color_shutter"), "");
				break;
			case "UCWaitingEyeDetection":
				if (data.containsKey("clockEyeDetectionDetected")) {
					// Once the eyes are detected, the shutter opens from this clock value. At 0.15
					// it has opened by 0.2, leaving lid = 0.8, and it is clamped there.
					float t = (Float) data.get("clockEyeDetectionDetected") / 0.15f * 0.2f;
					if (t < 0) t = 0; else if (t > 0.20f) t = 0.20f;
					lid = 1 - t;
				} else {
					if (fraction < 1.0f) {
						lid = 1.0f;
					} else {
						// Opens over half a unit of fraction after it passes 1.
						float t = (fraction - 1.0f) / 0.5f;
						if (t < 0) t = 0; else if (t > 1) t = 1;
						lid = 1 - t;
					}
				}
				drawShutter(c, r,
						(Float) data.get("eyesYLevel"), lid,
						resources.getColor("config", "", "color_shutter"), "");
				break;
		}
	}

	/**
	 * Draws the current frame of the video player, clipped to a circle.
	 */
	private void drawVideo(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		// Circular clipping: only the circle inscribed in the rect shows the video.
		Path clipPath = new Path();
		// The clip uses the width only, so this assumes a square element. The circle rects from
		// getElementRect always are.
		clipPath.addCircle(r.centerX(), r.centerY(), r.width() / 2f, Path.Direction.CW);
		c.save();
		c.clipPath(clipPath, android.graphics.Region.Op.INTERSECT);

		VideoSurface offscreen = (VideoSurface) data.get("player");
		Bitmap videoBmp = offscreen.getBitmap();
		if (videoBmp != null) {
			// Stretch the frame to fill the element rect.
			Rect src = new Rect(0, 0, videoBmp.getWidth(), videoBmp.getHeight());
			c.drawBitmap(videoBmp, src, r, null);
		}

		c.restore();
	}

	/**
	 * Draws the final results circle with quality feedback.
	 *
	 * <ol>
	 *   <li>Draw a solid circle background</li>
	 *   <li>Draw an animated arc showing the eased progress</li>
	 *   <li>Draw the quality label ("Excellent", "Good", etc.) above the center</li>
	 *   <li>Draw the quality message below the center</li>
	 * </ol>
	 *
	 * <p>JSON fields used: background_color, fontResult, fontResult_size,
	 * fontQuality, fontQuality_size.</p>
	 */
	private void drawResults(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		// ── Background ─────────────────────────────────────────────────────
		Path circleClip = new Path();
		circleClip.addCircle(r.centerX(), r.centerY(), r.width() / 2f, Path.Direction.CW);
		c.save();
		c.clipPath(circleClip, android.graphics.Region.Op.INTERSECT);

		int backColor = resources.getColor(layout, group, "background_color");
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backColor);
		c.drawRect(r, paint);
		// Restores before the arc, so the arc and the text are not clipped to the circle.
		c.restore(); // ← clean up the circle clip

		// ── Animated progress arc ──────────────────────────────────────────
		// The arc animates with the fraction; higher values take longer to fill.
		float internalValue = easeProgress((Float)data.get("progress"));
		// Dividing by a larger factor for higher results makes the arc fill more slowly. For
		// example, internalValue = 1 needs a fraction of 2.5 to complete.
		float arcAnimValue = Math.min(fraction / (1 + internalValue * 1.5f), 1f);
		arcAnimValue = Easing.easeInOutQuad(Easing.easeOutQuad(arcAnimValue));

		// Color the arc based on the progress thresholds.
		int arcColor;
		// The arc color thresholds are 0.66 and 0.33. The label below uses 1 and 0.33, so a value
		// between 0.66 and 1 gets the excellent color with the good label.
		if (internalValue >= 0.66) {
			arcColor = resources.getColor("config", "", "color_quality_excellent");
		} else if (internalValue >= 0.33) {
			arcColor = resources.getColor("config", "", "color_quality_good");
		} else {
			arcColor = resources.getColor("config", "", "color_quality_low");
		}

		// Draw the progress arc, up to the eased progress value.
		if (arcAnimValue > 0) {
			float widthProgressBar = resources.getFloat("config", "", "width_progress_bar");
			float arcWidth = dpToPx(widthProgressBar);
			float arcRadius = circleRadius - arcWidth * 0.5f + 0.5f;
			RectF progressArcRect = new RectF(circleCenterX - arcRadius, circleCenterY - arcRadius,
					circleCenterX + arcRadius, circleCenterY + arcRadius);
			paint.setColor(arcColor);
			paint.setStrokeWidth(arcWidth);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			// The sweep is the animation position times the result, so the arc comes to rest at
			// internalValue × 360°; 0.5 stops at 180°.
			c.drawArc(progressArcRect, -90f, arcAnimValue * 360f * internalValue, false, paint);
		}

		// ── Quality category text ──────────────────────────────────────────
		String qualityText;
		if (internalValue >= 1f) {
			qualityText = resources.resolveString("results_quality_excellent");
		} else if (internalValue >= 0.33f) {
			qualityText = resources.resolveString("results_quality_good");
		} else {
			qualityText = resources.resolveString("results_quality_low");
		}

		// The label sits above the center and the message below it, half the gap apart each.
		float resultsPostMargin = dpToPx(4f) / 2f; // gap between the two lines

		// Draw result text (e.g. "Excellent") in the quality color.
		float fontResultSize = resources.getFloat(layout, group, "fontResult_size");
		Typeface tfResult = resources.loadTypeface(resources.getString(layout, group, "fontResult"));
		// This measures with whatever size and typeface the paint still holds from the previous
		// draw, not with fontResult. It only sets the offset from the centre.
		paint.getTextBounds(qualityText, 0, qualityText.length(), textBounds);
		float resultY = r.centerY() - (textBounds.height() / 2f + resultsPostMargin);
		drawMultilineText(c, qualityText, r.centerX(), resultY, fontResultSize, fontResultSize, arcColor, tfResult);

		String qualityMsg = resources.resolveString("results_quality_message");
		float fontQualitySize = resources.getFloat(layout, group, "fontQuality_size");
		Typeface tfQuality = resources.loadTypeface(resources.getString(layout, group, "fontQuality"));
		paint.getTextBounds(qualityMsg, 0, qualityMsg.length(), textBounds);
		float msgY = r.centerY() + (textBounds.height() / 2f + resultsPostMargin);
		drawMultilineText(c, qualityMsg, r.centerX(), msgY, fontQualitySize, fontQualitySize, arcColor, tfQuality);
	}

	/**
	 * Draws the element's resolved text centered in its rect.
	 */
	private void drawText(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		// Read JSON properties: font_size, color, font
		float fontSize = resources.getFloat(layout, group, "font_size");
		int color = resources.getColor(layout, group, "color");

		Typeface tf = resources.loadTypeface(resources.getString(layout, group, "font"));
		// Resolve text content for the layout, element and engine state.
		String text = resolveText(layout, group, tm, fraction, message, data);
		// Draw the text centered in the rect. Line height is font_size * 1.3.
		drawMultilineText(c, text, r.centerX(), r.centerY(),
				fontSize, fontSize * 1.3f, color, tf);
	}

	/**
	 * Draws the title, either as text (TEXT_ID content) or as a bitmap.
	 */
	private void drawTitle(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		String type = resources.getContentType(layout, group);
		if (type.equals("TEXT_ID")) {
			// Resolve the layout's content id into the actual display string.
			int color = resources.getColor(layout, group, "color");
			String contentId = resources.getStringValue(layout, group, "content");
			String text = resources.resolveString(contentId);
			float textSize = resources.getFloat(layout, group, "font_size");
			textSize = dpToPx(textSize);

			// Apply typeface to paint for accurate getTextBounds measurement and drawing.
			Typeface tf = resources.loadTypeface(resources.getString(layout, group, "font"));
			paint.setTypeface(tf);
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0f);
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), textBounds);

			// Center the text
			c.drawText(text, r.centerX() - textBounds.width() / 2f, r.centerY() + textBounds.height() / 2f, paint);
		} else {
			// Bitmap content
			String key = resources.getString(layout, group, "content");
			Bitmap img = resources.getBitmap(key);
			if (img == null) return;
			c.drawBitmap(img,
					Math.round(r.centerX() - img.getWidth() / 2f),
					Math.round(r.centerY() - img.getHeight() / 2f),
					null);
		}

	}

	/**
	 * Draws the page indicator dots on tutorial panes.
	 *
	 * <p>Each dot is drawn as an image (image_on for the current page,
	 * image_off for the others). Dots are evenly spaced by {@code separation}
	 * and centered in the element rect.</p>
	 *
	 * <p>JSON fields used: page (current page number, 1-based),
	 * steps (total dots), image_on, image_off,
	 * separation (dp between dot centers).</p>
	 */
	private void drawPagination(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		Bitmap imageOn = resources.getBitmap(resources.getString(layout, group, "image_on"));
		Bitmap imageOff = resources.getBitmap(resources.getString(layout, group, "image_off"));
		if (imageOn == null || imageOff == null) return;

		int steps = (int) resources.getFloat(layout, group, "steps");
		// A zero or negative step count draws nothing and avoids a negative row offset.
		if (steps < 1) return;

		// Current page number (1-based) determines which dot is "on".
		int page  = (int) resources.getFloat(layout, group, "page");
		float separation = dpToPx(resources.getFloat(layout, group, "separation"));

		// Center the row of dots, then space subsequent dots by separation pixels.
		float centerX      = r.centerX();
		float centerY      = r.centerY();
		// Centres the row: with 3 steps and a 20 px separation, the dots are at -20, 0 and +20 px
		// around the centre.
		float firstDotX    = centerX - (steps - 1) * separation / 2f;
		float dotX         = firstDotX;

		// The page is 1-based. A page outside 1..steps leaves every dot off.
		for (int i = 1; i <= steps; i++, dotX += separation) {
			Bitmap img = (i == page) ? imageOn : imageOff;
			c.drawBitmap(img,
					Math.round(dotX - img.getWidth()  / 2f),
					Math.round(centerY - img.getHeight() / 2f),
					null);
		}
	}

	/**
	 * Draws a static image element. Image is centered at rect center
	 *
	 * <p>JSON fields used: value (image key).</p>
	 */
	private void drawImage(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		String key = resources.getString(layout, group, "value");
		Bitmap img = resources.getBitmap(key);
		if (img == null) return;

		c.drawBitmap(img,
				Math.round(r.centerX() - img.getWidth() / 2f),
				Math.round(r.centerY() - img.getHeight() / 2f),
				null);
	}

	/**
	 * Draws the animated waiting/processing indicator.
	 *
	 * <p>Seven dots arranged on a circle, rotating around the center.</p>
	 *
	 * <p>JSON fields used: color (dot color).</p>
	 *
	 */
	private void drawWaiting(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		int color = resources.getColor(layout, group, "color");

		float radius = dpToPx(12f);
		// Keeps the largest dot, whose width equals radius, inside the rect: its centre orbit
		// leaves half its size of margin.
		float orbit  = (r.width() - radius) / 2f;

		// Each dot is drawn individually with decreasing width toward the tail.
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
		for (int i = 0; i < 7; i++) {
			float t        = (float) i / 7;
			// The dots trail backwards around the circle by 1/7 of a turn each. The whole ring
			// turns by half a revolution per unit of fraction.
			float angle    = (float)(-t * 2 * Math.PI + (float) Math.PI * fraction);
			float px       = (float)(Math.cos(angle) * orbit) + r.centerX();
			float py       = (float)(Math.sin(angle) * orbit) + r.centerY();
			// The stroke width falls from the full radius at the head toward about 27 % at the
			// seventh dot: 1 - (6/7)^2 ≈ 0.27.
			paint.setStrokeWidth((1 - t*t)*radius);
			c.drawPoint(px, py, paint);
		}
	}

	/**
	 * Draws the animated arrows for the liveness-movement gesture guide.
	 *
	 */
	private void drawAnimation(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		// Nothing is drawn for the first 0.25 of the fraction; all frames then
		// play over the next 1.5.
		float tAnim = fraction - 0.25f;
		if (tAnim < 0) return;
		float t = clamp01(tAnim / 1.5f);

		// Read the face-movement direction from the shared data map.
		//   0° = up, 90° = left, 180° = down, otherwise right.
		float angle = (Float) data.get("liveness_move_direction");

		// Rotate the canvas about the element's centre before drawing the arrow.
		rotationMatrix.reset();
		// preRotate takes a clockwise angle, so the direction is negated. setMatrix replaces the
		// canvas matrix, and restore puts it back.
		rotationMatrix.preRotate(-angle, r.centerX(), r.centerY());
		c.save();
		c.setMatrix(rotationMatrix);

		// Frame file name: <name><frame number zero-padded to the length of "start">.<ext>
		String pattern = resources.getStringRaw(layout, group, "name");
		String ext = resources.getStringRaw(layout, group, "ext");
		String start = resources.getStringRaw(layout, group, "start");
		String end = resources.getStringRaw(layout, group, "end");
		// The frame number is zero-padded to the length of the "start" text. For example, start
		// "000" and frame 7 give "007".
		int length = start.length();
		int startInt = Integer.parseInt(start);
		int endInt = Integer.parseInt(end);
		// Frames are interpolated between start and end and rounded, so the first and last frames
		// each get half a step of time.
		int currentFrame = Math.round(lerp(startInt, endInt, t));
		String name = pattern + String.format(Locale.ENGLISH, "%0"+length+"d", currentFrame) + "." + ext;

		Bitmap arrowImg = resources.loadBitmap(name, false);
		if (arrowImg != null) {
			// Stretch the frame to fill the element rect.
			Rect src = new Rect(0, 0, arrowImg.getWidth(), arrowImg.getHeight());
			c.drawBitmap(arrowImg, src, r,null);
		}

		c.restore();
	}

	/**
	 * Draws a translucent "fade" rectangle.
	 *
	 * <p>Fills the element rect with target_color. Its alpha follows the QR
	 * state: the QR detection level in UCQR, opaque in UCQRChangeCamera and
	 * fading out in UCQRCameraChanged.</p>
	 *
	 */
	private void drawFade(Canvas c, RectF r, String layout, String group,
			float tm, float fraction, String message, HashMap<String, Object> data) {
		int tc = resources.getColor(layout, group, "target_color");
		String state = (String) data.get("state");
		float alpha;
		switch (state) {
			case "UCQR":
				// Without a qr_detected value, the alpha is 0; otherwise it is capped at 1.
				alpha = data.containsKey("qr_detected") ? (Float) data.get("qr_detected") : -1.0f;
                alpha =  alpha >= 0.0f ? Math.min(1.0f, alpha) : 0.0f;
				break;
			case "UCQRChangeCamera":
				alpha = 1.0f;
				break;
			case "UCQRCameraChanged":
				// Fade out: go from opaque to transparent.
				alpha = Math.max(0f, 1.0f - fraction);
				break;
			default:
				alpha=0;
		}

		// 255 × alpha keeps the value within the 0–255 range that withAlpha expects.
		int faded = withAlpha(tc, (int)(alpha*255));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(faded);
		c.drawRect(r, paint);
	}

	// ─── Rectangle Calculations ──────────────────────────────────────

	// Layout metrics computed in init().

	private float contentTop;
	private float fadeTop;
	private float contentBottom;
	private float screenHeight;
	private float headerHeight;
	private float footerHeight;
	private float buttonInset;
	private float sideMargin;
	private float buttonWidth;
	private float footerButtonOffset;
	private float buttonMargin;
	private float extractionSize;
	private float waitingSize;
	private float wideButtonWidth;
	private float buttonGap;
	private float circleCenterX;
	private float circleCenterY;
	private float circleRadius;

	/**
	 * Computes the on-screen rect of an element, or null when it is not shown.
	 * Without a layout, returns the camera preview rect.
	 */
	@Override
	public RectF getElementRect(String layout, String group, String type, float tm, float fraction, String message, HashMap<String, Object> data) {
		String state = (String)data.get("state");
        if (layout == null) {
			int width = (int)data.get("camera_width");
			int height = (int)data.get("camera_height");
			// Returns no rect until the camera reports a positive size. Without this check the
			// scale divisions would divide by zero.
			if (width<=0 || height<=0)
				return null;
			if (state.equals("UCQR")) {
				// Fullscreen zoom-crop: fill the entire viewWidth × viewHeight view.
				float scale = Math.max(viewWidth / width, viewHeight / height);
				// Truncates the scaled size to whole pixels before halving, so the preview rect
				// has an integer size. max() makes the frame cover the whole view; the overflow on
				// one axis is cropped off screen.
				float halfW = (int)(width * scale) / 2.0f;
				float halfH = (int)(height * scale) / 2.0f;
				return new RectF(viewWidth / 2.0f - halfW,
						viewHeight / 2.0f - halfH,
						viewWidth / 2.0f + halfW,
						viewHeight / 2.0f + halfH);
			}
			// Otherwise fit the camera frame inside the view, centered on the circle.
			float scale = Math.min(viewWidth / width, viewHeight / height);
			float halfW = (int)(width * scale) / 2.0f;
			float halfH = (int)(height * scale) / 2.0f;
			return new RectF(circleCenterX - halfW, circleCenterY - halfH,
					circleCenterX + halfW, circleCenterY + halfH);
		}

		if (type.equals("results")) {
			return new RectF(circleCenterX - circleRadius, circleCenterY - circleRadius,
					circleCenterX + circleRadius, circleCenterY + circleRadius);
		}
		if (type.equals("fade")) {
			return new RectF(0, fadeTop, viewWidth, screenHeight);
		}
		switch (group) {
			case "background":
				return new RectF(0, fadeTop, viewWidth, screenHeight);

			case "title":
				return new RectF(0, contentTop, viewWidth, contentTop + headerHeight);

			case "video":
			case "tip_video":
			case "video_success":
			case "camera":
				return new RectF(circleCenterX - circleRadius, circleCenterY - circleRadius,
						circleCenterX + circleRadius, circleCenterY + circleRadius);

			case "extraction_video":
				if (mode == WidgetMode.Authenticate)
					return null;
				// Sized from extractionSize and centred in contentRect. In Authenticate mode there
				// is no rect, so the element is skipped.
				return new RectF(viewWidth / 2f - extractionSize / 2f,
						contentRect.centerY() - extractionSize / 2f,
						viewWidth / 2f + extractionSize / 2f,
						contentRect.centerY() + extractionSize / 2f);

			case "waiting":
				if (((String) data.get("state")).equals("UCLivenessMoveProcessing")) {

					// The spinner appears only after the fraction passes 2 in the processing
					// state; before that, and in every other state, it is hidden.
					if (fraction > 2) {
						return new RectF(viewWidth / 2f - waitingSize / 2f,
								contentRect.centerY() - waitingSize / 2f,
								viewWidth / 2f + waitingSize / 2f,
								contentRect.centerY() + waitingSize / 2f);
					}
				}
				return null;

			case "button_repeat":
				// Hides the retry button once the eased result reaches full quality, which is when
				// the raw progress is 0.9 or more. Only the finish button is left.
				if (easeProgress((Float) data.get("progress")) >= 1)
					return null;

				String swap = resources.getStringRaw("config", "", "swap_accept_retry_positions");
				// Any value other than the exact string "true", including a missing key, keeps the
				// default order.
				boolean swapPosition = swap != null && swap.equals("true");
				if (swapPosition) {
					return new RectF(viewWidth / 2f - wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset + buttonGap),
							viewWidth / 2f + wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset));
				} else {
					// Without the swap, retry sits one button height plus 10 dp higher than
					// finish. The finish and retry branches mirror each other, so changing one
					// offset means changing the other as well.
					return new RectF(viewWidth / 2f - wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset + buttonGap + dpToPx(10) + buttonGap),
							viewWidth / 2f + wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset + dpToPx(10) + buttonGap));

				}

			case "button_finish":
				swap = resources.getStringRaw("config", "", "swap_accept_retry_positions");
				swapPosition = swap != null && swap.equals("true");
				if (swapPosition) {
					return new RectF(viewWidth / 2f - wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset + buttonGap + dpToPx(10) + buttonGap),
							viewWidth / 2f + wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset + dpToPx(10) + buttonGap));
				} else {
					return new RectF(viewWidth / 2f - wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset + buttonGap),
							viewWidth / 2f + wideButtonWidth / 2f,
							contentBottom - (footerButtonOffset));
				}

			case "button_start":
				return new RectF(viewWidth / 2f - wideButtonWidth / 2f,
						contentBottom - (footerButtonOffset + buttonGap),
						viewWidth / 2f + wideButtonWidth / 2f,
						contentBottom - (footerButtonOffset));

			case "button_next":
			case "button_done":
				return new RectF(viewWidth - (buttonMargin + buttonWidth), contentBottom - (footerHeight - buttonInset), viewWidth - buttonMargin, contentBottom - buttonInset);

			case "button_skip":
			case "button_back":
				return new RectF(buttonMargin, contentBottom - (footerHeight - buttonInset), buttonMargin + buttonWidth, contentBottom - buttonInset);

			case "text":
			case "warning":
				if (layout.equals("Extractor") && mode == WidgetMode.Register && group.equals("text"))
					return null; // Register mode shows no text in the Extractor layout.
				float fontSize = resources.getFloat(layout, group, "font_size");
				fontSize = dpToPx(fontSize);
				Typeface tf = resources.loadTypeface(resources.getString(layout, group, "font"));
				String text = resolveText(layout, group, tm, fraction, message, data);
				float height = measureTextHeight(text, fontSize, tf);
				// The rect is exactly the measured text height, centred on contentRect and shifted
				// up by half a button gap. drawText then centres the text block on this rect.
				return new RectF(0, contentRect.centerY() - height / 2f - buttonGap / 2f, viewWidth, contentRect.centerY() + height / 2f - buttonGap / 2f);

			case "liveness_move_text":
				if (state.equals("UCLivenessMoveProcessing") && !state.equals("UCLivenessMoveDetecting"))
					return null;

				fontSize = resources.getFloat(layout, group, "font_size");
				fontSize = dpToPx(fontSize);
				tf = resources.loadTypeface(resources.getString(layout, group, "font"));
				text = resolveText(layout, group, tm, fraction, message, data);
				height = measureTextHeight(text, fontSize, tf);
				return new RectF(0, contentRect.centerY() - height / 2f - buttonGap / 2f, viewWidth, contentRect.centerY() + height / 2f - buttonGap / 2f);


			case "tip":
				if (layout.equals("Results")) {
					if (easeProgress((Float) data.get("progress")) >= 1) {
						fontSize = resources.getFloat(layout, group, "font_size");
						fontSize = dpToPx(fontSize);
						tf = resources.loadTypeface(resources.getString(layout, group, "font"));
						text = resolveText(layout, group, tm, fraction, message, data);
						height = measureTextHeight(text, fontSize, tf);

						swap = resources.getStringRaw("config", "", "swap_accept_retry_positions");
						swapPosition = swap != null && swap.equals("true");
						if (swapPosition) {
							return new RectF(0, contentRect.centerY() - (buttonGap + dpToPx(5)) - height / 2f,
									viewWidth, contentRect.centerY() - (buttonGap + dpToPx(5)) + height / 2f);
						} else {
							return new RectF(0, contentRect.centerY() - (buttonGap / 2f) - height / 2f,
									viewWidth, contentRect.centerY() - (buttonGap / 2f) + height / 2f);
						}
					} else {
						fontSize = resources.getFloat(layout, group, "font_size");
						fontSize = dpToPx(fontSize);
						tf = resources.loadTypeface(resources.getString(layout, group, "font"));
						text = resolveText(layout, group, tm, fraction, message, data);
						height = measureTextHeight(text, fontSize, tf);
						return new RectF(0, contentRect.centerY() - (buttonGap + dpToPx(5)) - height / 2f,
								viewWidth, contentRect.centerY() - (buttonGap + dpToPx(5)) + height / 2f);
					}
				} else {
					// The eased value is not used for the rect.
					Easing.easeOutBack(Math.min(fraction / 0.5f, 1.0f));

					float contentX   = viewWidth / 2f;
					fontSize  = resources.getFloat(layout, group, "font_size");
					fontSize  = dpToPx(fontSize);
					tf        = resources.loadTypeface(resources.getString(layout, group, "font"));
					String tipText = resolveText(layout, group, tm, fraction, message, data);
					float tipFontH = measureTextHeight(tipText, fontSize, tf);

					float tipPostMargin = dpToPx(15f);
					float tdFontSize = resources.getFloat(layout, "tip_detail", "font_size");
					tdFontSize = dpToPx(tdFontSize);
					Typeface tdTf = resources.loadTypeface(resources.getString(layout, "tip_detail", "font"));
					String tipDetailText = resolveText(layout, "tip_detail", tm, fraction, message, data);
					float tdFontH = measureTextHeight(tipDetailText, tdFontSize, tdTf);

					// Tip and tip detail are centered together between the circle and the footer.
					float totalContentH = tipFontH + tipPostMargin + tdFontH;
					// The space here is measured to the footer band, not to the footer buttons as
					// in init, so this centring uses a slightly taller area than contentRect.
					float availableH = (contentBottom - footerHeight) - (circleCenterY + circleRadius);
					float freeSpace = availableH / 2f;
					float startY = circleCenterY + circleRadius + freeSpace - totalContentH / 2f;

					return new RectF(contentX - viewWidth / 2, startY, contentX + viewWidth / 2, startY + tipFontH);
				}

			case "tip_detail":
				fontSize = resources.getFloat(layout, "tip", "font_size");
				fontSize = dpToPx(fontSize);
				tf = resources.loadTypeface(resources.getString(layout, "tip", "font"));
				String tipText = resolveText(layout, "tip", tm, fraction, message, data);
				float tipFontH = measureTextHeight(tipText, fontSize, tf);

				float tipPostMargin = dpToPx(15f);
				float tdFontSize = resources.getFloat(layout, group, "font_size");
				tdFontSize = dpToPx(tdFontSize);
				Typeface tdTf = resources.loadTypeface(resources.getString(layout, group, "font"));
				String tipDetailText = resolveText(layout, group, tm, fraction, message, data);
				float tdFontH = measureTextHeight(tipDetailText, tdFontSize, tdTf);

				float totalContentH = tipFontH + tipPostMargin + tdFontH;
				float availableH = (contentBottom - footerHeight) - (circleCenterY + circleRadius);
				float freeSpace = availableH / 2f;
				float startY = circleCenterY + circleRadius + freeSpace - totalContentH / 2f;

				return new RectF(0, startY + tipFontH + tipPostMargin, viewWidth, startY + tipFontH + tipPostMargin + tdFontH);

			case "button_exit": {
				String key   = resources.getString(layout, group, "value");
				Bitmap exitIcon = resources.getBitmap(key);
				if (exitIcon == null) return null;

				float exitW = exitIcon.getWidth();
				float exitH = exitIcon.getHeight();

				String swapInfo = resources.getStringRaw("config", "", "swap_exit_info_positions");
				swapPosition = swapInfo != null && swapInfo.equals("true");
				if (swapPosition) {
					// With the swap, exit moves to the left edge. button_info uses the opposite
					// test, so the two icons always end up on opposite sides.
					return new RectF(sideMargin, topInset + headerHeight / 2f - exitH / 2.0f, sideMargin + exitW, topInset + headerHeight / 2f + exitH / 2.0f);
				} else {
					return new RectF(viewWidth - sideMargin - exitW,
							topInset + headerHeight / 2f - exitH / 2.0f,
							viewWidth - sideMargin,
							topInset + headerHeight / 2f + exitH / 2.0f);
				}
			}

			case "button_info": {
				String key  = resources.getString(layout, group, "value");
				Bitmap infoIcon = resources.getBitmap(key);
				if (infoIcon == null) return null;

				float infoW = infoIcon.getWidth();
				float infoH = infoIcon.getHeight();

				String swapInfo = resources.getStringRaw("config", "", "swap_exit_info_positions");
				swapPosition = swapInfo != null && swapInfo.equals("true");
				if (swapPosition) {
					return new RectF(viewWidth - sideMargin - infoW, topInset + headerHeight / 2f - infoH / 2.0f, viewWidth - sideMargin, topInset + headerHeight / 2f + infoH / 2.0f);
				} else {
					return new RectF(sideMargin, topInset + headerHeight / 2f - infoH / 2.0f, sideMargin + infoW, topInset + headerHeight / 2f + infoH / 2.0f);
				}
			}

			case "pagination":
				// This is a 2 px rect centred on the footer. drawPagination only uses its centre
				// and lays out the dots around it.
				return new RectF(viewWidth / 2.0f - 1.0f,
						contentBottom - footerHeight / 2f - 1,
						viewWidth / 2.0f + 1.0f,
						contentBottom - footerHeight / 2f + 1);

			case "pagination_on":
			case "pagination_off":
				// No rect of their own
				break;

			case "logo_medium":
			case "logo_large": {
				String key  = resources.getString(layout, group, "value");
				Bitmap logo = resources.getBitmap(key);
				if (logo == null) return null;

				float logoW = logo.getWidth();
				float logoH = logo.getHeight();
				return new RectF(viewWidth / 2.0f - logoW / 2.0f, contentBottom - footerButtonOffset / 2.0f - logoH / 2.0f,
						viewWidth / 2.0f + logoW / 2.0f, contentBottom - footerButtonOffset / 2.0f + logoH / 2.0f);
			}
			case "liveness_move": {
				// The arrow is shown while detecting, for fraction in [0.25, 1.75).
				if (state.equals("UCLivenessMoveDetecting")) {
					// This matches drawAnimation, which draws nothing below 0.25 and plays all
					// frames over the next 1.5 of the fraction. Outside [0.25, 1.75) the element
					// gets no rect and is not drawn.
					if (fraction < 0.25f || fraction >= 1.75f)
						return null;
					return new RectF(circleCenterX - circleRadius, circleCenterY - circleRadius,
									 circleCenterX + circleRadius, circleCenterY + circleRadius);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Draws the shutter: two bars inside the circle closing from the top and
	 * the bottom toward the eye level, scaled by {@code coverage}, plus an
	 * optional message below the bottom bar (or above the top bar when it
	 * would fall too low).
	 */
	private void drawShutter(Canvas c, RectF r, float eyeCaptureY, float coverage,int color, String message) {
		// Keep the eye level within ±75 % of the radius around the circle center.
		float eyeCoverage = 0.75f * circleRadius;
		float eyeLevel = eyeCaptureY;
		// The eye level is clamped to ±75 % of the radius, so neither bar can shrink to nothing.
		// The clamped value is truncated to whole pixels.
		if (eyeLevel < (circleCenterY - eyeCoverage))
			eyeLevel = (int)(circleCenterY - eyeCoverage);
		if (eyeLevel > (circleCenterY + eyeCoverage))
			eyeLevel = (int)(circleCenterY + eyeCoverage);

		// Relative eye level within the circle: 0 at the top, 1 at the bottom.
		float topLevel = 0.5f * ((eyeLevel - r.centerY()) / (r.width() / 2f)) + 0.5f;

		// Heights covered by the top and bottom bars when fully closed.
		float level = 2*(r.width() / 2f)*topLevel;
		// This is the same as 2 * radius * (1 - topLevel). Together with level it always adds up
		// to the diameter, so the bars meet at the eye level when coverage is 1.
		float bottomLevel = r.width() * (1f-topLevel);

		Path circlePath = new Path();
		circlePath.addCircle(r.centerX(), r.centerY(), r.width() / 2f, Path.Direction.CW);
		c.save();
		c.clipPath(circlePath, Region.Op.INTERSECT);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		c.drawRect(new RectF(r.left,r.top,r.right,r.top+(level*coverage)),paint);
		c.drawRect(new RectF(r.left,r.bottom-(bottomLevel*coverage),r.right,r.bottom),paint);

		c.restore();

		float top = circleCenterY - circleRadius + level * (coverage);
		// This simplifies to the top of the circle plus the diameter minus bottomLevel * coverage,
		// which is the y of the bottom bar's top edge.
		float bottom = circleCenterY - circleRadius + 2f * circleRadius - bottomLevel + bottomLevel * (1 - coverage);
		if (!message.equals("")) {
			Typeface tf = resources.loadTypeface(resources.getString("config", "", "font_shutter_text"));
			// Falls back to 22 when font_shutter_size is absent. The value is in dp because
			// drawMultilineText converts it.
			float fontSize = resources.hasValue("config", "", "font_shutter_size") ? resources.getFloat("config", "", "font_shutter_size") : 22f;
			float margin = (fontSize / 2f) + 25f;
			float textY = bottom + dpToPx(margin);
			// When the text would sit below the clamp band, it moves above the top bar instead, so
			// it stays inside the circle.
			if (textY > circleCenterY + eyeCoverage)
				textY = top - dpToPx(margin);
			drawMultilineText(c, message, circleCenterX, textY, fontSize, 1.33f * fontSize, resources.getColor("config", "", "color_shutter_text"), tf);
		}
	}


	/**
	 * Resolves the text shown by an element of a layout.
	 *
	 * <p>Used by {@link #drawText} and by the rect calculations to get the
	 * message for the current layout, element and engine state.</p>
	 */
	private String resolveText(String screen, String element, float tm, float elapsed, String message, HashMap<String, Object> data) {
		String text = "";
		// ── Layout-level text ────────────────────────────────────────
		short index = -1;
		switch (screen) {
			case "TutorialRegister1": index = 6; break;
			case "TutorialRegister2": index = 7; break;
			case "ScanQR": index = 10; break;
			case "TutorialMove1": index = 3; break;
			case "TutorialMove2": index = 4; break;
			case "TutorialMove3": index = 5; break;
			case "StartExtractor": index = 8; break;
			case "Results": index = 11; break;
			case "TutorialBlink1": index = 0; break;
			case "TutorialBlink2": index = 1; break;
			case "TutorialBlink3": index = 2; break;
			case "Extractor": index = 9; break;
		}
		switch (index) {
			// Tutorial pages: tip or tip_detail text.
			case 0:
				// Any element other than "tip" gets the tip_detail text.
				text = element.equals("tip") ? resources.resolveString("tutorial1_tip") : resources.resolveString("tutorial1_tip_detail");
				break;
			case 1:
				text = element.equals("tip") ? resources.resolveString("tutorial2_tip") :  resources.resolveString("tutorial2_tip_detail");
				break;
			case 2:
				text = element.equals("tip") ? resources.resolveString("tutorial3_tip") :  resources.resolveString("tutorial3_tip_detail");
				break;
			case 3:
				text = element.equals("tip") ? resources.resolveString("tutorialMove1_tip") :  resources.resolveString("tutorialMove1_tip_detail");
				break;
			case 4:
				text = element.equals("tip") ? resources.resolveString("tutorialMove2_tip") :  resources.resolveString("tutorialMove2_tip_detail");
				break;
			case 5:
				text = element.equals("tip") ? resources.resolveString("tutorialMove3_tip") :  resources.resolveString("tutorialMove3_tip_detail");
				break;
			case 6:
				text = element.equals("tip") ? resources.resolveString("registration_tips_title") :  resources.resolveString("registration_tips_detail");
				break;
			case 7:
				text = element.equals("tip") ? resources.resolveString("face_movement_tips_title") :  resources.resolveString("face_movement_tips_detail");
				break;
			case 8:
			 	text = element.equals("text") ? resources.resolveString("start_extractor_title") : "";
				 break;
			case 9:
				if (element.equals("warning"))
					text = resources.resolveString("error_message_face");
				else
					text = element.equals("text") ? resources.resolveString("extracting_title") : "";
				break;
			case 10:
				if (((String)data.get("state")).equals("UCQR"))
					text = element.equals("warning") ? resources.resolveString("qr_not_valid") : element.equals("text") ? resources.resolveString("qr_scan") : "";
				else
					text = "";
				break;
			case 11:
				if (element.equals("tip")) {
					float percentage = easeProgress((Float) data.get("progress"));
					// The results text thresholds are 1 and 0.333, compared with the eased value.
					if (percentage >= 1)
						text = resources.resolveString("results_message_excellent");
					else if (percentage >= 0.333f)
						text = resources.resolveString("results_message_good");
					else
						text = resources.resolveString("results_message_low");
				} else
					text = "";
				break;
		}
		// This runs after the screen switch, so for liveness_move_text it replaces whatever text
		// the screen gave.
		if (element.equals("liveness_move_text")) {
			String state = ((String) data.get("state"));
			if (state.equals("UCLivenessMoveStabilizing") || state.equals("UCLivenessMoveStabilized")) {
				Integer faceStabilizedStatus = (Integer)data.get("faceStabilizedStatus");
				String s = stabilizationKey(faceStabilizedStatus);
				text = resources.resolveString(s);
			} else if (state.equals("UCLivenessMoveDetecting")){
				// The direction is compared exactly against 0, 90 and 180; any other value gives
				// the right prompt.
				float alignment = (Float)data.get("liveness_move_direction");
				// Select message text to reflect the current move direction prompt.
				if (alignment == 0f)
					text = resources.resolveString("liveness_move_tip_up");
				else if (alignment == 90f)
					text = resources.resolveString("liveness_move_tip_left");
				else if (alignment == 180f)
					text = resources.resolveString("liveness_move_tip_down");
				else
					text = resources.resolveString("liveness_move_tip_right");
			}
		}
		return text;
	}

	/** Returns the string key for a face stabilization status, with a generic key for null or unknown values. */
	private String stabilizationKey(Integer faceStabilizedStatus) {
		if (faceStabilizedStatus==null) return "liveness_move_stabilizing";
		// Key suffixes indexed by status value.
		final String[] map = {"none", "ok", "not_stabilized", "not_stabilized_too_far", "not_stabilized_sun_glasses",
			"not_stabilized_too_close", "not_stabilized_too_movement", "not_stabilized_low_performance",
			"not_stabilized_no_frontal", "not_stabilized_no_frontal_too_left", "not_stabilized_no_frontal_too_right",
			"not_stabilized_no_frontal_too_down",  "not_stabilized_no_frontal_too_up", "not_stabilized_no_color",
			"not_stabilized_low_quality", "not_stabilized_low_face_quality", "not_stabilized_low_pattern_quality",
			"ok_glasses"};
		// A status outside the table falls back to the generic key instead of throwing; for
		// example, 1 gives liveness_move_stabilizing_ok.
		return faceStabilizedStatus>=0&&faceStabilizedStatus<map.length
				? "liveness_move_stabilizing_"+map[faceStabilizedStatus] : "liveness_move_stabilizing";
	}

	// ─── Text Helpers ────────────────────────────────────────────────

	/** Converts dp to px using the cached display density. */
	private float dpToPx(float dp) {
		return dp * density;
	}

	/**
	 * Draws multiline text centered on a point.
	 *
	 * <p>Splits on newline characters ({@code \n}) and centers each line
	 * horizontally with equal line spacing; the block is centered vertically
	 * on {@code y}.</p>
	 *
	 * @param c Canvas to draw on.
	 * @param text Text to draw (may contain \n for multiline text).
	 * @param x Center X pixel position.
	 * @param y Center Y pixel position.
	 * @param fontSize Text size in dp.
	 * @param lineHeight Space between lines in dp.
	 * @param color Text color.
	 * @param tf Typeface, or null to keep the current one.
	 */
	private void drawMultilineText(Canvas c, String text, float x, float y, float fontSize,
			float lineHeight, int color, Typeface tf) {
		// Null or empty text draws nothing and leaves the paint unchanged.
		if (text == null) return;
		if (text.equals("")) return;

		// ── Font, size and color ─────────────────────────────────────────────
		if (tf != null) paint.setTypeface(tf);
		// Both sizes are taken in dp and converted here, so callers must not pass px.
		fontSize = dpToPx(fontSize);
		lineHeight = dpToPx(lineHeight);
		paint.setTextSize(fontSize);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);

		// ── Vertical centering ───────────────────────────────────────────────
		// paint.ascent() returns a NEGATIVE value (it's the distance from the baseline
		// to the top of the tallest character). paint.descent() returns a POSITIVE value.
		// Math.abs(paint.ascent()) converts the negative to positive, then adds the descent.
		String[] lines = text.split("\n");
		float totalHeight = Math.abs(paint.ascent()) + (lines.length-1)*lineHeight + paint.descent();
		// The first baseline sits one ascent below the top of the centred block. Each later line
		// is one lineHeight lower; two lines of total height H start at y - H/2 + |ascent|.
		float startY = y + Math.abs(paint.ascent()) - totalHeight / 2f;

		for (String line : lines) {
			float textX = x - paint.measureText(line) / 2f; // center each line
			c.drawText(line, textX, startY, paint);
			startY += lineHeight;
		}
	}

	/**
	 * Measures the height of multiline text with a line height of 1.3 × the font size.
	 */
	private float measureTextHeight(String text, float fontSize, Typeface typeface) {
		return measureTextHeight(text, fontSize, fontSize * 1.3f, typeface);
	}

	private float measureTextHeight(String text, float fontSize, float lineHeight, Typeface typeface) {
		// Without a typeface the height is 0, and the caller's rect collapses onto its centre
		// line.
		if (typeface == null)
			return 0f;
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		// The line count here must match the split in drawMultilineText, so the measured rect
		// matches the drawn block.
		String[] lines = text.split("\n");
		return Math.abs(paint.ascent()) + (lines.length-1)*lineHeight + paint.descent();
	}

	// ─── Color/Math Helpers ──────────────────────────────────────────

	/** Clamps a float to the range [min, max]. */
	private static float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}
	/** Clamps a float to the range [0, 1]. */
	private static float clamp01(float value) { return clamp(value, 0f, 1f); }
	private float luminance(int color) {
		// Each weight is the channel coefficient already divided by 255, so the result lies in [0,
		// 1]. White gives 255 * (0.001172549 + 0.0023019607 + 0.00044705882) = 1.0, and the 0.5
		// thresholds in drawBackground compare against this scale.
		return Color.red(color)   * 0.001172549f +
				Color.green(color) * 0.0023019607f +
				Color.blue(color)  * 0.00044705882f;
	}

	/**
	 * Scales the alpha of an ARGB color by {@code alpha} (0–255), keeping its RGB.
	 */
	private static int withAlpha(int color, int alpha) {
		// Scales the color's own alpha instead of replacing it, so a half-transparent color stays
		// half as strong at full target alpha. Adding (alpha >> 7) turns 255 into 256, so the
		// shift by 8 gives back the original alpha exactly: a = 255, alpha = 255 gives (255 * 256)
		// >> 8 = 255, and alpha = 128 gives (255 * 129) >> 8 = 128.
		int a = (color >>> 24);                   // original alpha
		a = (a * (alpha + (alpha >> 7))) >> 8;    // scale by target alpha (255 maps to 256)
		return (color & 0x00FFFFFF)   // keep RGB
				| (a << 24);               // apply new alpha
	}

	/** Linear interpolation: returns a when t=0, b when t=1. */
	private static float lerp(float a, float b, float t) {
		// t is not clamped. drawAnimation passes a value already clamped to [0, 1].
		return (float)((1 - t) * a + t * b);
	}
}
