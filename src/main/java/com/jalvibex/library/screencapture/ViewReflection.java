/*
 * Looks up hidden members of View, ViewOverlay, RippleDrawable, a view-root object, a clip
 * drawable and a view class holding mDependencySortedChildren, makes each one accessible and
 * caches the handle. Each getter checks its static field, looks the member up and calls
 * setAccessible on the first call, then returns the cached handle from then on. A lookup that
 * throws leaves the field null, so the next call tries again. The clip-drawable field goes through
 * a wrapper instead, which tries only once, logs a failure and afterwards returns whatever was
 * cached, possibly null.
 */
package com.jalvibex.library.screencapture;

import android.graphics.Canvas;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewOverlay;

import com.jalvibex.library.util.Logger2;
import com.jalvibex.library.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ViewReflection {

    private static final String logTag = "k";

    /**
     * Each static handle stays null until its first successful lookup and is shared by all callers
     * after that.
     */
    private static Field privateFlagsField;

    private static Method dispatchDrawMethod;

    private static Method drawBackgroundMethod;

    private static Method overlayIsEmptyMethod;

    private static Method overlayViewGetter;

    private static Field rippleField;

    private static Field rippleBackgroundField;

    private static Field rippleActiveField;

    private static Field backgroundActiveField;

    private static Field exitingRipplesCountField;

    private static Field clipWrappedDrawableField;

    /**
     * Records that getClipWrappedDrawableField has made its one attempt, whether or not it
     * succeeded.
     */
    private static boolean clipFieldInitialized;

    private static Field dependencySortedChildrenField;

    private static Method viewRootImplMethod;

    private static Field surfaceField;

    /**
     * getDeclaredField searches only the passed view's own class; the handle found for the first
     * view is then returned for every later view, whatever its class.
     */
    public static Field getDependencySortedChildrenField(View view) throws NoSuchFieldException {
        if (dependencySortedChildrenField == null) {
            dependencySortedChildrenField = view.getClass().getDeclaredField("mDependencySortedChildren");
            dependencySortedChildrenField.setAccessible(true);
        }
        return dependencySortedChildrenField;
    }

    static Field getPrivateFlagsField() throws NoSuchFieldException {
        if (privateFlagsField == null) {
            privateFlagsField = ReflectionUtils.findField(View.class, "mPrivateFlags");
            privateFlagsField.setAccessible(true);
        }

        return privateFlagsField;
    }

    static Method getDispatchDrawMethod() throws NoSuchMethodException {
        if (dispatchDrawMethod == null) {
            dispatchDrawMethod = ReflectionUtils.findMethod(View.class, "dispatchDraw", Canvas.class);
            dispatchDrawMethod.setAccessible(true);
        }

        return dispatchDrawMethod;
    }

    static Method getDrawBackgroundMethod() throws NoSuchMethodException {
        if (drawBackgroundMethod == null) {
            drawBackgroundMethod = ReflectionUtils.findMethod(View.class, "drawBackground", Canvas.class);
            drawBackgroundMethod.setAccessible(true);
        }

        return drawBackgroundMethod;
    }

    static Method getOverlayIsEmptyMethod() throws NoSuchMethodException {
        if (overlayIsEmptyMethod == null) {
            overlayIsEmptyMethod = ReflectionUtils.findMethod(ViewOverlay.class, "isEmpty");
            overlayIsEmptyMethod.setAccessible(true);
        }

        return overlayIsEmptyMethod;
    }

    static Method getOverlayViewMethod() throws NoSuchMethodException {
        if (overlayViewGetter == null) {
            overlayViewGetter = ReflectionUtils.findMethod(ViewOverlay.class, "getOverlayView");
            overlayViewGetter.setAccessible(true);
        }
        return overlayViewGetter;
    }

    static Field getRippleField() throws NoSuchFieldException {
        if (rippleField == null) {
            rippleField = ReflectionUtils.findField(RippleDrawable.class, "mRipple");
            rippleField.setAccessible(true);
        }
        return rippleField;
    }

    static Field getRippleBackgroundField() throws NoSuchFieldException {
        if (rippleBackgroundField == null) {
            rippleBackgroundField = ReflectionUtils.findField(RippleDrawable.class, "mBackground");
            rippleBackgroundField.setAccessible(true);
        }
        return rippleBackgroundField;
    }

    static Field getRippleActiveField() throws NoSuchFieldException {
        if (rippleActiveField == null) {
            rippleActiveField = ReflectionUtils.findField(RippleDrawable.class, "mRippleActive");
            rippleActiveField.setAccessible(true);
        }
        return rippleActiveField;
    }

    static Field getBackgroundActiveField() throws NoSuchFieldException {
        if (backgroundActiveField == null) {
            backgroundActiveField = ReflectionUtils.findField(RippleDrawable.class, "mBackgroundActive");
            backgroundActiveField.setAccessible(true);
        }
        return backgroundActiveField;
    }

    static Field getExitingRipplesCountField() throws NoSuchFieldException {
        if (exitingRipplesCountField == null) {
            exitingRipplesCountField = ReflectionUtils.findField(RippleDrawable.class, "mExitingRipplesCount");
            exitingRipplesCountField.setAccessible(true);
        }
        return exitingRipplesCountField;
    }

    /**
     * The class of the first viewRootImpl passed fixes the cached handle; later arguments are
     * ignored once it is set.
     */
    public static Field getSurfaceField(Object viewRootImpl) throws NoSuchFieldException {
        if (surfaceField == null) {
            surfaceField = ReflectionUtils.findField(viewRootImpl.getClass(), "mSurface");
            surfaceField.setAccessible(true);
        }
        return surfaceField;
    }

    /**
     * The field is searched through ReflectionUtils.findFieldInPackage using the given class's
     * package; failure throws and leaves the cache null.
     */
    public static Field initClipWrappedDrawableField(Class<?> clipDrawableClass) throws NoSuchFieldException {
        if (clipWrappedDrawableField == null) {
            clipWrappedDrawableField = ReflectionUtils.findFieldInPackage(clipDrawableClass.getPackage(),
                    clipDrawableClass,
                    "mDrawable");

            clipWrappedDrawableField.setAccessible(true);
        }
        return clipWrappedDrawableField;
    }

    public static Method getViewRootImplMethod() throws NoSuchMethodException {
        if (viewRootImplMethod == null) {
            viewRootImplMethod = ReflectionUtils.findMethod(View.class, "getViewRootImpl");
            viewRootImplMethod.setAccessible(true);
        }

        return viewRootImplMethod;
    }

    /**
     * The flag is set after one attempt, success or failure, so a first failure makes every later
     * call return null without retrying; the class argument matters only on that first call.
     */
    public static Field getClipWrappedDrawableField(Class<?> clipDrawableClass) {
        if (!clipFieldInitialized) {
            try {
                ViewReflection.initClipWrappedDrawableField(clipDrawableClass);
            } catch (NoSuchFieldException e) {
                Logger2.error(logTag, "Failed to initialize sClipDrawableWrappedDrawableField", e);
            }
            clipFieldInitialized = true;
        }

        return ViewReflection.clipWrappedDrawableField;
    }
}
