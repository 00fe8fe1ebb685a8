package com.zaldedor.sdk.extractor;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.zaldedor.sdk.imaging.Image;
import com.zaldedor.sdk.imaging.ImageFormat;
import com.zaldedor.sdk.imaging.ImagingException;
import com.zaldedor.sdk.imaging.ImagingExceptionType;

import java.nio.ByteBuffer;

/**
 * Class that performs detection, extraction and liveness detection.
 */
public class Extractor {

	//Load biometrics library
	static {
		// The native methods below resolve only after this library is loaded, so it runs once when
		// the class is first used, before any constructor.
		System.loadLibrary("FPhi.Extractor");
	}

	/**
	 * Handle to the native extractor; every native call takes it, and finalize releases it, so it
	 * must stay the value the constructor returned.
	 */
	private long ptr = 0;
	private native long nCreate();
	private native long nCreate2(long ptrObj);
	private native long nCreateWithConfiguration(long ptrConfig);
	private native void nDestroy(long ptr);
	private static native String nGetVersion();
	private native boolean nInitiated(long ptr);

	private native TemplateInfo nEvaluateTemplates(long ptr, byte[][] templates);
	/**
	 * The raw-buffer form passes every image with one shared format, width, height and stride.
	 */
	private native LivenessResult nEvaluateLiveness(long ptr, byte[][] images, int format, int width, int height, int stride, long diagnosticPtr, byte[] initParam);
	/**
	 * The handle form passes one native image handle per frame, so each frame carries its own
	 * geometry.
	 */
	private native LivenessResult nEvaluateLivenessN(long ptr, long[] images, long diagnosticPtr, byte[] initParam);
	private native ExtractionResult nEvaluateLivenessHMCChallenge(long ptr, long timerPtr);

	private native ExtractionResult[] nDetect(long ptr, int format, byte[] pixels, int width, int height, int stride);
	private native ExtractionResult[] nDetectN(long ptr, long image);
	private native ExtractionResult[] nExtractNext(long ptr, int format, byte[] pixels, int width, int height, int stride);
	private native ExtractionResult[] nExtractNextN(long ptr, long image);
	private native ExtractionResult nExtractNextSmart(long ptr, int format, byte[] pixels, int width, int height, int stride);
	private native ExtractionResult nExtractNextSmartN(long ptr, long image);
	private native ExtractionResult nExtractNext2(long ptr, int format, byte[] pixels, int width, int height, int stride, int faceRectPointX, int faceRectPointY, int eyeDistanceX, int eyeDistanceY);
	private native ExtractionResult nExtractNext2N(long ptr, long image, int faceRectPointX, int faceRectPointY, int eyeDistanceX, int eyeDistanceY);

	private native void nInitStreamExtraction(long ptr, int w,int h);
	private native void nInitStreamExtractionSmart(long ptr, int mode);
	private native void nInitStreamExtractionSmartWithExtractionOptions(long ptr, long opt);
	private native void nInitStreamExtraction2(long ptr, int w);
	private native void nStopStreamExtraction(long ptr);

	private native void nInitLivenessHMCCStabilization(long ptr);
	private native void nInitLivenessHMCCStabilizationWithExtractionOptions(long ptr, long opt);
	private native void nInitLivenessHMCCSequence(long ptr, long ctx);
	private native LivenessResult nNextLivenessHMCCSequence(long ptr);
	private native ExtractionResult nNextLivenessHMCCStabilization(long ptr, int format, byte[] pixels, int width, int height, int stride, int maxFaces);
	private native ExtractionResult nNextLivenessHMCCImage(long ptr, int format, byte[] pixels, int width, int height, int stride);

	/**
	 * Builds a native extractor with default settings.
	 */
	public Extractor() throws ExtractorException {
		ptr = nCreate();
	}

	/**
	 * The native extractor is built from the configuration's handle, so later changes to that
	 * configuration object are not applied through this call.
	 */
	public Extractor(ExtractorConfigurationManager configuration) throws ExtractorException {
		if( configuration == null ) throw new NullPointerException();
		ptr = nCreateWithConfiguration(configuration.getPtr());
	}

	/**
	 * Builds a new native extractor from the other instance's handle; the two keep separate
	 * handles and are released separately.
	 */
	public Extractor(Extractor extractor) throws ExtractorException {
		if( extractor == null ) throw new NullPointerException();
		ptr = nCreate2(extractor.ptr);
	}

	public static String getVersion() throws ExtractorException {
		return nGetVersion();
	}

	/**
	 * The native handle is released only when the garbage collector finalizes this object, so its
	 * native memory lives until then.
	 */
	@Override
	protected void finalize() throws Throwable {
		nDestroy(ptr);
		super.finalize();
	}

	/**
	 * Method used to add images during a registration process and a liveness challenge, elements are evaluated and stored until a end sequence is given (NULL) to generate a verification image or verification template
	 * @param images Images whose containing face/eyes coordinates to determine whether it is valid to calculate a liveness or not and form a data array.
	 * @param diagnostic LivenessTimerDiagnostic object with the current state of the active registration liveness challenge.
	 * @return LivenessResult. Object that contains an object of type LivenessTimerDiagnostic, a pattern and an integer quality: -1 error in extracting the feature; 0 feature without minimum quality; &gt; 0 pattern with quality 
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if an image has an incorrect format or if the parameter initParam has a window or main face that does not meet the established quality requirements.
	 */
	public LivenessResult evaluateLiveness(Image [] images, LivenessTimerDiagnostic diagnostic, byte[] initParam) throws ExtractorException, ImagingException {
		if( images == null ) throw new NullPointerException();
		for(Image image: images) {
			if(image == null) throw new NullPointerException();
		}

		if( diagnostic == null ) throw new NullPointerException();
		if( initParam == null ) throw new NullPointerException();

		// Native code takes raw image handles rather than Image objects, so each handle is read
		// out in the same order as the images.
		long[] imagesPtr = new long[images.length];
		for(int i=0;i<images.length;i++) {
			imagesPtr[i] = images[i].getPtr();
		}

		return nEvaluateLivenessN(ptr, imagesPtr, diagnostic.getPtr(), initParam);
	}
	
	/**
	 * Every array in images is read with the same format, width, height and stride, so all frames
	 * must share one layout.
	 */
	public LivenessResult evaluateLiveness(ImageFormat format, byte[][] images, int width, int height, int stride, LivenessTimerDiagnostic diagnostic, byte[] initParam) throws ExtractorException, ImagingException {
		if( format == null) throw new NullPointerException();
		if( images == null ) throw new NullPointerException();
		// An empty images array passes these checks and reaches native code as is; only null
		// arrays or null entries are rejected here.
		for(byte[] image: images) {
			if(image == null) throw new NullPointerException();
		}
		
		if( diagnostic == null ) throw new NullPointerException();
		if( initParam == null ) throw new NullPointerException();
		
		return nEvaluateLiveness(ptr, images, ImageFormat.getValue(format), width, height, stride, diagnostic.getPtr(), initParam);
	}

	/**
	 * Method used during registration, evaluates the current image based on the accumulated statistics and generates a stabilization result. This result may have different results: Continue the capture process, successfully complete the capture process or fail the capture process. 
	 * This method performs an image stabilization process. The method returns an ExtractionResult that can have the following result: Continue, Success or Failed.
	 * @param format Pixel Format of the image
	 * @param imagePixels Pixel data image
	 * @param width Image Width
	 * @param height Image height
	 * @param stride Stride image
	 * @param numFaces Max faces
	 * @return ExtractionResult. ExtractionResult object that can have three possible results: Continue, Success and Failed. Continue: the process of capturing a registration has not yet successfully concluded, waiting for the face to be stabilized. Success: the registration process could be successfully resolved. You can now extract the template with the getTemplate method. Failed: Registration cannot be closed properly due to error, insufficient movements or invalid samples.
	 * @throws ImagingException if the image has a non-accepted format.
	 * @throws ExtractorException if a process was not running before or the registration in progress was not started in streaming mode.
	 */
	public ExtractionResult nextLivenessHMCCStabilization(ImageFormat format, byte[] imagePixels, int width, int height, int stride, int numFaces) throws ExtractorException, ImagingException {
		if( format == null ) throw new NullPointerException();
		if( imagePixels == null ) throw new NullPointerException();

		return nNextLivenessHMCCStabilization(ptr, ImageFormat.getValue(format), imagePixels, width, height, stride, numFaces);
	}

	/**
	 * Method used for liveness, evaluates the current image based on the accumulated statistics and generates a liveness. This liveness may have different results: Continue the capture process, successfully complete the capture process or fail the capture process. 
	 * This method performs a liveness process. The method returns an ExtractionResult that can have the following result: Continue, Success or Failed.
	 * @param format Pixel Format of the image
	 * @param imagePixels Pixel data image to analyze.
	 * @param width Image Width
	 * @param height Image height
	 * @param stride Stride image
	 * @return ExtractionResult. ExtractionResult object that can have three possible results: Continue, Success and Failed. Continue: the process of capturing a registration has not yet successfully concluded, waiting for the face to be stabilized. Success: the registration process could be successfully resolved. You can now extract the template with the getTemplate method. Failed: Registration cannot be closed properly due to error, insufficient movements or invalid samples.
	 * @throws ImagingException if the image has a non-accepted format.
	 * @throws ExtractorException if a process was not running before or the registration in progress was not started in streaming mode.
	 */
	public ExtractionResult nextLivenessHMCCImage(ImageFormat format, byte[] imagePixels, int width, int height, int stride) throws ExtractorException, ImagingException {
		if( format == null ) throw new NullPointerException();
		if( imagePixels == null ) throw new NullPointerException();

		return nNextLivenessHMCCImage(ptr, ImageFormat.getValue(format), imagePixels, width, height, stride);
	}

	/**
	 * Method used for liveness, evaluates the current diagnostic based on the accumulated statistics and generates a liveness. This liveness may have different results: Continue if more calls to nextLivenessHMCCSequence() are required or Success if the liveness pass or fail if it does not.
	 * This method performs a liveness process. The method returns a LivenessResult that can have the following result: Continue, Success or Failed.
	 * @return LivenessResult. LivenessResult object that can have three possible results: Continue, Success and Failed. Continue: the process of capturing a registration has not yet successfully concluded, waiting for the face to be stabilized. Success: the registration process could be successfully resolved. You can now extract the template with the getTemplate method. Failed: Registration cannot be closed properly due to error, insufficient movements or invalid samples.
	 */
	public LivenessResult nextLivenessHMCCSequence() {
		return nNextLivenessHMCCSequence(ptr);
	}

	/**
	 * Method used to initialize the registration process in the form of a continuous stream. It is determined by the amount of samples to generate patterns and the resolution of the samples during the entire registration process.
	 * @param w Image width
	 * @param h Image height
	 * @throws ExtractorException if a registration process is already in progress, type above width image and high limit.
	 */
	public void initStreamExtraction(int w, int h) throws ExtractorException {
		nInitStreamExtraction(ptr,w,h);
	}

	/**
	 * Method used to initialize the registration process in the form of a continuous stream. This method is done determined by the amount of samples to generate patterns and the resolution of the samples during the entire registration process.
	 * @param w Image width
	 * @throws ExtractorException if a registration process is already in progress or the type is above the limit.
	 */
	public void initStreamExtraction(int w) throws ExtractorException {
		nInitStreamExtraction2(ptr,w);
	}

	/**
	 * Method used to initialize the registration process in the form of a continuous stream automatically determining the amount of samples to generate patterns and the resolution of the samples during the entire process.
	 * @param extractionMode Indicates the type of model generated with respect to the pose of the registered template.
	 * @throws ExtractorException if a registration process is already in progress.
	 */
	public void initStreamExtractionSmart(ExtractionMode extractionMode) throws ExtractorException {
		if( extractionMode == null ) throw new NullPointerException();

		nInitStreamExtractionSmart(ptr,ExtractionMode.getValue(extractionMode));
	}

	/**
	 * Method used to initialize the registration process in the form of a continuous stream automatically determining the amount of samples to generate patterns and the resolution of the samples during the entire process.
	 * @param extractionOptions ExtractionOptions object with the necessary options for a continuous extraction flow.
	 * @throws ExtractorException if a registration process is already in progress.
	 */
	public void initStreamExtractionSmart(ExtractionOptions extractionOptions) throws ExtractorException {
		if( extractionOptions == null ) throw new NullPointerException();

		nInitStreamExtractionSmartWithExtractionOptions(ptr,extractionOptions.getPtr());
	}

	/**
	 * Method used to initialize the liveness sequence process using the given options to set up the parameters.
	 * @param strLiveness ExtractionOptions object with the necessary options for the liveness sequence.
	 */
	public void initLivenessHMCCSequence(ExtractionOptions strLiveness) {
		if( strLiveness == null ) throw new NullPointerException();

		nInitLivenessHMCCSequence(ptr,strLiveness.getPtr());
	}

	/**
	 * Starts stabilization with default options; frames are then passed in through
	 * nextLivenessHMCCStabilization.
	 */
	public void initLivenessHMCCStabilization() {
		nInitLivenessHMCCStabilization(ptr);
	}
	
	/**
	 * extractionParameters is not null-checked, unlike the other overloads, so a null argument
	 * throws a NullPointerException at getPtr.
	 */
	public void initLivenessHMCCStabilization(ExtractionOptions extractionParameters) {
		nInitLivenessHMCCStabilizationWithExtractionOptions(ptr,extractionParameters.getPtr());
	}
	
	/**
	 * Method that indicates if the instance has been previously initialized by the initStreamExtraction method. Returns true if it has been initialized, false otherwise.
	 * @throws ExtractorException if a registration process is already in progress.
	 */
	public boolean initiated() throws ExtractorException {
		return nInitiated(ptr);
	}
	
	/**
	 * Ends the stream started by one of the initStreamExtraction calls.
	 */
	public void stopStreamExtraction() throws ExtractorException {
		nStopStreamExtraction(ptr);
	}

	/**
	 * Method that detects the faces and eyes present in the image and stores the associated information from the detector that you can extract through the getInfo method.
 	 * @param image Camera object with image.
	 * @return ExtractionResult[] Array of objects that contains a Face object that have associated an object Info.
	 * @throws ImagingException if the image has a non-accepted format.
	 * @throws ExtractorException if another function of the SDK is in execution.
	 **/
	public ExtractionResult [] detect(Image image) throws ExtractorException, ImagingException {
		if( image == null ) throw new NullPointerException();

		return nDetectN(ptr, image.getPtr());
	}

	/**
	 * Method that detects the faces and eyes present in the image and stores the associated information from the detector that you can extract through the getInfo method.
	 * @param format Pixel Format of the image
	 * @param imagePixels Pixel data image
	 * @param width Image Width
	 * @param height Image height
	 * @param stride Stride image
 	 * @return ExtractionResult[] Array of objects that contains a Face object that have associated an object Info.
	 * @throws ImagingException if the image has a non-accepted format.
	 * @throws ExtractorException if another function of the SDK is in execution.
	 **/
	public ExtractionResult [] detect(ImageFormat format, byte[] imagePixels, int width, int height, int stride) throws ExtractorException, ImagingException {
		if( imagePixels == null ) throw new NullPointerException();

		return nDetect(ptr, ImageFormat.getValue(format), imagePixels, width, height, stride);
	}
	
	/**
	 * Method that detects the faces and eyes present in the image and stores the associated information from the detector that you can extract through the getInfo method.
 	 * @param bitmap ARGB_8888 bitmap with the image.
	 * @return ExtractionResult[] Array of objects that contains a Face object that have associated an object Info.
	 * @throws ImagingException if the bitmap is not in ARGB_8888 format.
	 * @throws ExtractorException if another function of the SDK is in execution.
	 **/
	public ExtractionResult [] detect(Bitmap bitmap) throws ExtractorException, ImagingException {
		if( bitmap == null ) throw new NullPointerException();
		// The buffer below assumes exactly 4 bytes per pixel, which holds only for ARGB_8888.
		if(bitmap.getConfig() != Bitmap.Config.ARGB_8888) throw new ImagingException(ImagingExceptionType.InvalidImageFormat);

		// One byte per channel per pixel, so a 640x480 bitmap needs 640*480*4 = 1,228,800 bytes;
		// copyPixelsToBuffer throws if the buffer is too small.
		ByteBuffer pixelBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
		bitmap.copyPixelsToBuffer(pixelBuffer);
		
		// A stride of 0 is passed with the tightly packed copy, leaving native code to treat rows
		// as width*4 bytes with no padding.
		return nDetect(ptr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), 
				pixelBuffer.array(), bitmap.getWidth(), bitmap.getHeight(), 0);
	}

	/**
	 * Method that, supposing a registration process in progress, extracts a face and eyes present in the image and stores the associated information from the detector that can be extracted through the getInfo method and the pattern(s) associated that can be extracted through the getPattern methods.
	 * @param image Original image where to extract the face and create the corresponding pattern.
	 * @return ExtractionResult[]. Array of objects that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the image has an incorrect format or if there is no face displayed in the image with the quality filters set and we do not have more than the minimum number of previously acquired patterns.
	 */
	public ExtractionResult [] extractNext(Image image) throws ExtractorException, ImagingException {
		if( image == null ) throw new NullPointerException();

		return nExtractNextN(ptr, image.getPtr());
	}

	/**
	 * Method that, supposing a registration process in progress, extracts a face and eyes present in the image and stores the associated information from the detector that can be extracted through the getInfo method and the pattern(s) associated that can be extracted through the getPattern methods.
	 * @param format Pixel Format of the image
	 * @param imagePixels Pixel data image from where to extract the face and create the corresponding pattern.
	 * @param width Image Width
	 * @param height Image height
	 * @param stride Stride image
	 * @return ExtractionResult[]. Array of objects that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the image has an incorrect format or if there is no face displayed in the image with the quality filters set and we do not have more than the minimum number of previously acquired patterns.
	 */
	public ExtractionResult [] extractNext(ImageFormat format, byte[] imagePixels, int width, int height, int stride) throws ExtractorException, ImagingException {
		if( imagePixels == null ) throw new NullPointerException();

		return nExtractNext(ptr, ImageFormat.getValue(format), imagePixels, width, height, stride);
	}
	

	/**
	 * Method that, supposing an already started registration process, extracts a face and eyes present in the image and stores the associated information from the detector and the associated pattern. The model generated corresponds to the position of the face.
	 * @param format Pixel Format of the image
	 * @param imagePixels Pixel data image from where to extract the face and create the corresponding pattern.
	 * @param width Image Width
	 * @param height Image height
	 * @param stride Stride image
	 * @return ExtractionResult. Object that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the image has an incorrect format or if there is no face displayed in the image with the quality filters set, if eye detection is not displayed or if there is not enough quality to hang a pattern according to the established criteria.
	 */
	public ExtractionResult extractNextSmart(ImageFormat format, byte[] imagePixels, int width, int height, int stride) throws ExtractorException, ImagingException {
		if( format == null ) throw new NullPointerException();
		if( imagePixels == null ) throw new NullPointerException();

		return nExtractNextSmart(ptr, ImageFormat.getValue(format), imagePixels, width, height, stride);
	}

	/**
	 * Method that, supposing an already started registration process, extracts a face and eyes present in the image and stores the associated information from the detector and the associated pattern. The model generated corresponds to the position of the face.
	 * @param image Image from where to extract the face and create the corresponding pattern.
	 * @return ExtractionResult. Object that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the image has an incorrect format or if there is no face displayed in the image with the quality filters set, if eye detection is not displayed or if there is not enough quality to hang a pattern according to the established criteria.
	 */
	public ExtractionResult extractNextSmart(Image image) throws ExtractorException, ImagingException {
		if( image == null ) throw new NullPointerException();

		return nExtractNextSmartN(ptr, image.getPtr());
	}

	/**
	 * Method that, supposing an already started registration process, extracts a face and eyes present in the image and stores the associated information from the detector and the associated pattern. The model generated corresponds to the position of the face.
	 * @param bitmap ARGB_8888 bitmap from where to extract the face and create the corresponding pattern.
	 * @return ExtractionResult. Object that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the bitmap is not in ARGB_8888 format or if there is no face displayed in the image with the quality filters set, if eye detection is not displayed or if there is not enough quality to hang a pattern according to the established criteria.
	 */
	public ExtractionResult extractNextSmart(Bitmap bitmap) throws ExtractorException, ImagingException {
		if( bitmap == null ) throw new NullPointerException();
		if(bitmap.getConfig() != Bitmap.Config.ARGB_8888) throw new ImagingException(ImagingExceptionType.InvalidImageFormat);

		// ARGB_8888 uses 4 bytes per pixel, so the buffer holds width*height*4 bytes, for example
		// 1280*720*4 = 3,686,400.
		ByteBuffer pixelBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
		bitmap.copyPixelsToBuffer(pixelBuffer);
		
		return nExtractNextSmart(ptr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), 
				pixelBuffer.array(), bitmap.getWidth(), bitmap.getHeight(), 0);
	}

	/**
	 * Method used to make the extraction partial or total templates using the template creation parameters.
	 * @param templates Templates of [number of templates]
	 * @return TemplateInfo. Template Information.
	 * @throws ExtractorException if some of the specified templates are invalid or some critical error occurs in the template (null pointer reference, etc).
	 */
	@Deprecated
	public TemplateInfo evaluateTemplates(byte[][] templates) throws ExtractorException {
		// Only the outer array is checked; null inner templates reach native code unchecked.
		if( templates == null ) throw new NullPointerException();
		return nEvaluateTemplates(ptr, templates);
	}
		
	/**
	 * Evaluate the liveness result for the given challenge timer.
	 * @param challengeTimer Timer of the liveness challenge to evaluate.
	 * @return ExtractionResult
	 */
	public ExtractionResult evaluateLivenessHMCChallenge(LivenessTimer challengeTimer) {
		if( challengeTimer == null ) throw new NullPointerException();
		return nEvaluateLivenessHMCChallenge(ptr, challengeTimer.getPtr());
	}

	/**
	 * Method that, supposing a registration process in progress, extracts a face and eyes present in the image and stores the associated information from the detector that can be extracted through the getInfo method and the pattern(s) associated that can be extracted through the getPattern methods.
	 * @param image Original image where to extract the face and create the corresponding pattern.
	 * @param faceRectPoint Top Left Face Rect point Original image where to extract the face and create the corresponding pattern.
	 * @param eyeDistance Eye Distance Original image where to extract the face and create the corresponding pattern.
	 * @return ExtractionResult. Object that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the image has an incorrect format or if there is no face displayed in the image with the quality filters set and we do not have more than the minimum number of previously acquired patterns.
	 */
	public ExtractionResult extractNext(Image image, Point faceRectPoint, Point eyeDistance) throws ExtractorException, ImagingException {
		if( image == null ) throw new NullPointerException();
		if( faceRectPoint == null ) throw new NullPointerException();
		if( eyeDistance == null ) throw new NullPointerException();

		return nExtractNext2N(ptr, image.getPtr(), faceRectPoint.x, faceRectPoint.y, eyeDistance.x, eyeDistance.y);
	}

	/**
	 * Method that, supposing a registration process in progress, extracts a face and eyes present in the image and stores the associated information from the detector that can be extracted through the getInfo method and the pattern(s) associated that can be extracted through the getPattern methods.
	 * @param format Pixel Format of the image
	 * @param imagePixels Pixel data image from where to extract the face and create the corresponding pattern.
	 * @param width Image Width
	 * @param height Image height
	 * @param stride Stride image
	 * @param faceRectPoint Top Left Face Rect point Original image where to extract the face and create the corresponding pattern.
	 * @param eyeDistance Eye Distance Original image where to extract the face and create the corresponding pattern.
	 * @return ExtractionResult. Object that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the image has an incorrect format or if there is no face displayed in the image with the quality filters set and we do not have more than the minimum number of previously acquired patterns.
	 */
	public ExtractionResult extractNext(ImageFormat format, byte[] imagePixels, int width, int height, int stride, Point faceRectPoint, Point eyeDistance) throws ExtractorException, ImagingException {
		if( imagePixels == null ) throw new NullPointerException();
		if( faceRectPoint == null ) throw new NullPointerException();
		if( eyeDistance == null ) throw new NullPointerException();

		return nExtractNext2( ptr,  ImageFormat.getValue(format), imagePixels,  width,  height,  stride, faceRectPoint.x, faceRectPoint.y, eyeDistance.x, eyeDistance.y);
	}

	/**
	 * Method that, supposing a registration process in progress, extracts a face and eyes present in the image and stores the associated information from the detector that can be extracted through the getInfo method and the pattern(s) associated that can be extracted through the getPattern methods.
	 * @param bitmap ARGB_8888 bitmap where to extract the face and create the corresponding pattern.
	 * @param faceRectPoint Top Left Face Rect point Original image where to extract the face and create the corresponding pattern.
	 * @param eyeDistance Eye Distance Original image where to extract the face and create the corresponding pattern.
	 * @return ExtractionResult. Object that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the bitmap is not in ARGB_8888 format or if there is no face displayed in the image with the quality filters set and we do not have more than the minimum number of previously acquired patterns.
	 */
	public ExtractionResult extractNext(Bitmap bitmap, Point faceRectPoint, Point eyeDistance) throws ExtractorException, ImagingException {
		if( bitmap == null ) throw new NullPointerException();
		if( faceRectPoint == null ) throw new NullPointerException();
		if( eyeDistance == null ) throw new NullPointerException();
		// This format check runs after the point checks, so a null point is reported before a
		// wrong bitmap format.
		if(bitmap.getConfig() != Bitmap.Config.ARGB_8888) throw new ImagingException(ImagingExceptionType.InvalidImageFormat);

		ByteBuffer pixelBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
		bitmap.copyPixelsToBuffer(pixelBuffer);
		
		return nExtractNext2(ptr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), 
				pixelBuffer.array(), bitmap.getWidth(), bitmap.getHeight(), 0, faceRectPoint.x, faceRectPoint.y, eyeDistance.x, eyeDistance.y);
	}
	
	/**
	 * Method that, supposing a registration process in progress, extracts a face and eyes present in the image and stores the associated information from the detector that can be extracted through the getInfo method and the pattern(s) associated that can be extracted through the getPattern methods.
	 * @param bitmap ARGB_8888 bitmap where to extract the face and create the corresponding pattern.
	 * @return ExtractionResult[]. Array of objects that contains the Face, Info and Pattern object.
	 * @throws ExtractorException if a process is not running in streaming mode.
	 * @throws ImagingException if the bitmap is not in ARGB_8888 format or if there is no face displayed in the image with the quality filters set and we do not have more than the minimum number of previously acquired patterns.
	 */
	public ExtractionResult [] extractNext(Bitmap bitmap) throws ExtractorException, ImagingException {
		if( bitmap == null ) throw new NullPointerException();
		if(bitmap.getConfig() != Bitmap.Config.ARGB_8888) throw new ImagingException(ImagingExceptionType.InvalidImageFormat);

		ByteBuffer pixelBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
		bitmap.copyPixelsToBuffer(pixelBuffer);
		
		return nExtractNext(ptr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), 
				pixelBuffer.array(), bitmap.getWidth(), bitmap.getHeight(), 0);
	}
}
