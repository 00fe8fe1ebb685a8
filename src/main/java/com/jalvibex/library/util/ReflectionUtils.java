package com.jalvibex.library.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds declared (also hidden) members on a class or its superclasses.
 */
public class ReflectionUtils {

    public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField sees only this class's own fields, private ones included, hence
                // the walk up.
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field. Interfaces are not searched.
        throw new NoSuchFieldException(name);
    }

    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly. The first match walking up wins, so an
                // override hides the superclass method.
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Like findField, but only looks at the classes of the hierarchy that lie in the given package.
     */
    public static Field findFieldInPackage(Package pkg, Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            // Classes outside the package, or without one, are skipped, but the walk goes on above
            // them. A null pkg matches nothing and always throws.
            if (pkg != null && c.getPackage() != null && pkg.getName().equals(c.getPackage().getName())) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
        }
        throw new NoSuchFieldException(name);
    }
}
