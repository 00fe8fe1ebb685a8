/*
 * Stateless easing curves that map a progress value, normally 0 to 1, to an eased value.
 */
package com.zaldedor.fphiwidgetcore;

public class Easing {
    public static float easeInBack(float x) {
        // Mid-curve it dips below the plain cubic: for x=0.5, the result is 0.125 minus 0.1, which
        // is 0.025.
        return (float)(x * x * x - x * 0.2f * Math.sin(x * Math.PI));
    }

    public static float easeOutBack(float x) {
        return 1f - easeInBack(1f - x);
    }

    public static float easeInOutQuad(float t){
        // The two halves meet at t=0.5, where both give 0.5.
        return t < 0.5 ? 2 * t * t : -1 + (4 - 2 * t) * t;
    }

    public static float easeOutQuad(float t){
        return t * (2-t);
    }

    public static float smoothStep(float value){
        return value * value * (3 - 2 * value);
    }

}
