/*
 * Converts camera permission outcomes to and from the integer codes 0 to 2 by a linear search. An
 * unknown code yields null, and a null outcome throws.
 */
package com.zaldedor.fphiwidgetcore;

/**
 * Outcome of a camera permission request, returned as the "permission" extra.
 */
public class WidgetPermissions {

    public enum PermissionResultType {
        Granted(0),
        Camera_Denied(1),
        Settings_Denied(2);

        private int _value;

        PermissionResultType(int value) {
            _value = value;
        }

        /**
         * A code with no constant, for example 3, returns null rather than throwing.
         */
        public static PermissionResultType getEnum(int value) {
            PermissionResultType[] arr = PermissionResultType.values();
            for (int i = 0; i < arr.length; i++) {
                if (arr[i]._value == value)
                    return arr[i];
            }
            return null;
        }

        /**
         * Explicit null check, so the failure is a NullPointerException.
         */
        public static int getValue(PermissionResultType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            return value._value;
        }
    }
}
