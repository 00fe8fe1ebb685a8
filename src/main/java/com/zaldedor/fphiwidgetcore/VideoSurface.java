/*
 * Renders the frames of an external texture into an offscreen EGL pbuffer and copies each new
 * frame into one ARGB bitmap that callers read through getBitmap. The constructor sets up, in
 * order, an EGL10 display, config, ES 2.0 context and pbuffer, makes them current, then creates
 * the external texture, its SurfaceTexture and the Surface that producers draw into. Each
 * onFrameAvailable call latches the latest image and reads the pixels back into the bitmap. The
 * flags cleared and paused and the frameCount counter decide whether a frame is copied.
 */
package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Offscreen rendering target that copies the frames of an external texture into a bitmap
 */
public class VideoSurface implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = VideoSurface.class.getSimpleName();

    private EGL10 egl;
    private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

    private ExternalTextureHelper textureHelper;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private ByteBuffer pixelBuffer;
    /**
     * Pbuffer, bitmap and pixel buffer are all sized from these values, which the constructor
     * requires to be positive.
     */
    int width,height;
    private Bitmap bitmap;
    /**
     * Set by clear(); while true, frames are still latched but neither flipped nor copied. This
     * class does not set it back to false.
     */
    boolean cleared = false;
    /**
     * Counts latched frames since construction or the last clear(). Copying starts only once it
     * passes 3.
     */
    long frameCount = 0;
    private boolean debug = false;
    // True while no video plays; no frame is copied then. Cleared when a video starts.
    boolean paused = true;

    public VideoSurface(int width,int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        // The EGL10 handle must exist before initEgl and before every later EGL call.
        egl = (EGL10) EGLContext.getEGL();
        this.width = width;
        this.height = height;
        bitmap = Bitmap.createBitmap(this.width,this.height, Bitmap.Config.ARGB_8888);
        initEgl();
        // The context is made current before initTexture, so the texture is created while this
        // object's context is current.
        makeCurrent();
        initTexture();
    }
    private void initEgl() {
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            // Initialization failed, so the display is not kept for later calls.
            eglDisplay = null;
            throw new RuntimeException("unable to initialize EGL10");
        }
        int attributes[] = new int[]{

                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE};
        // Only one matching config is requested, and configs[0] is used for both the context and
        // the pbuffer.
        EGLConfig configs[] = new EGLConfig[1];
        int numConfigs[] = new int[1];
        if (!egl.eglChooseConfig(eglDisplay, attributes,
                configs, configs.length, numConfigs)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }
        // Configure context for OpenGL ES 2.0.
        int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        eglContext = egl.eglCreateContext(eglDisplay,configs[0], EGL10.EGL_NO_CONTEXT, attrib_list);
        checkEglError("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }
        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        // The pbuffer has the same width and height as the bitmap, so one glReadPixels call covers
        // the whole image.
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }
    private void readPixels() {
        // glReadPixels writes from the buffer's current position. Rewinding before the read, and
        // again before the copy, makes both start at byte 0.
        pixelBuffer.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        pixelBuffer.rewind();
        bitmap.copyPixelsFromBuffer(pixelBuffer);

    }

    /**
     * creates an external texture and the surface that feeds it
     */
    private void initTexture() {
        textureHelper = new ExternalTextureHelper();
        textureHelper.create();
        if (debug) Log.d(TAG, "textureID=" + textureHelper.getTextureId());
        surfaceTexture = new SurfaceTexture(textureHelper.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        // Four bytes per RGBA pixel. For 640x480 that is 1,228,800 bytes, the same size as the
        // ARGB_8888 bitmap, so copyPixelsFromBuffer fills it exactly.
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public void setFlipped(boolean mode){
        textureHelper.applyFlip(surfaceTexture,mode);
    }

    /**
     * returns the surface backed by the external texture
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * Makes our EGL context and surface current
     * Always call this before calling GL commands
     */
    public void makeCurrent() {
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Discard all resources held by this class,notable the EGL context
     */
    public void release() {
        // Only touches EGL when a display is held, so a second release() call skips the destroy
        // calls.
        if (eglDisplay != EGL10.EGL_NO_DISPLAY) {
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
        }

        // release() resets the display handle, which makes onFrameAvailable ignore frames that
        // arrive later.
        eglDisplay = EGL10.EGL_NO_DISPLAY;
        eglContext = EGL10.EGL_NO_CONTEXT;
        eglSurface = EGL10.EGL_NO_SURFACE;

        surface.release();

        surface = null;

        // null everything out so future attempts to use this object will cause an NPE
        textureHelper = null;
        surfaceTexture = null;
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (debug) Log.e(TAG, " new frame available");
        // Guards against frames that arrive after release(), when surfaceTexture has already been
        // nulled.
        if (eglDisplay != EGL10.EGL_NO_DISPLAY) {
            // Latch the data.
            if(!cleared) {
                setFlipped(true);
            }
            // Latches the newest image into the external texture. This needs a current GL context
            // on the calling thread.
            this.surfaceTexture.updateTexImage();
            // The first four frames (frameCount 0 to 3) are skipped. The fifth frame, with
            // frameCount 4, is the first one copied, and only while not cleared and not paused.
            if(frameCount>3 && !cleared && !paused){
                readPixels();
            }
            frameCount++;
       }
    }


    /**
     * Fills the bitmap with one color and stops further frame copies by setting cleared.
     */
    public void clear(int color){
        cleared = true;
        frameCount=0;
        bitmap.eraseColor(color);//cargamos el color aqui
        if (debug)Log.e(TAG,"Video cleared");
    }

    /**
     * Selects the video being played; -1 means none, which pauses the frame copies.
     */
    public void setActiveVideo(int video) {
        // Any negative id pauses copying. An id of zero or more resumes it, and the next frame is
        // copied as long as frameCount is above 3 and clear() has not been called.
        paused = video < 0;
    }

    /**
     * Returns the same bitmap that readPixels overwrites in place, so later frames change what a
     * caller already holds.
     */
    public Bitmap getBitmap(){
        return bitmap;
    }

    private void checkEglError(String msg) {
        int error;
        // Reads and clears the pending EGL error. Any value other than EGL_SUCCESS throws with the
        // step name and the code in hex.
        if ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

}
