/*
 * Gives the EGL entry point a driver that hands out placeholder objects and does no rendering,
 * tracking only the context and draw surface last made current.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL entry point on the JVM host (see EGL10 here): getEGL gives a driver
 * that hands out a display, a config, contexts and surfaces, so offscreen GL set-up (the capture
 * widget's video surface) succeeds; GL drawing itself is a no-op under Robolectric.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = new Driver();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    static class Handle extends EGLContext {
        @Override
        public GL getGL() {
            return null;
        }
    }

    private static class Driver implements EGL10 {
        private EGLDisplay display = new EGLDisplay() { };
        private EGLContext current = EGL_NO_CONTEXT;
        private EGLSurface currentDraw = EGL_NO_SURFACE;

        public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
            if (configs != null && size > 0) configs[0] = new EGLConfig() { };
            // Always reports one matching config whatever the attributes ask for, unlike real EGL,
            // which counts only the configs that match.
            num[0] = 1;
            return true;
        }
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return true; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) { return new Handle(); }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return new EGLSurface() { }; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return new EGLSurface() { }; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) { return new EGLSurface() { }; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) { return eglChooseConfig(d, null, configs, size, num); }
        public EGLContext eglGetCurrentContext() { return current; }
        public EGLDisplay eglGetCurrentDisplay() { return current == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display; }
        public EGLSurface eglGetCurrentSurface(int readdraw) { return currentDraw; }
        public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
        /**
         * Always reports success, unlike real EGL, which returns the error left by the last
         * failing call.
         */
        public int eglGetError() { return EGL_SUCCESS; }
        public boolean eglInitialize(EGLDisplay d, int[] version) { return true; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
            current = c;
            currentDraw = draw;
            return true;
        }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return false; }
        public String eglQueryString(EGLDisplay d, int name) { return ""; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return false; }
        public boolean eglReleaseThread() { return true; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
        public boolean eglTerminate(EGLDisplay d) { return true; }
        public boolean eglWaitGL() { return true; }
        public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
    }
}
