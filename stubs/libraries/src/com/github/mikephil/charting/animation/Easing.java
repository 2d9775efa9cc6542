/*
 * Stand-in for MPAndroidChart's Easing: only the members this app calls (and the one the
 * stand-in PieChart uses). An easing option maps animation time (0..1) to progress (0..1).
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        public float getInterpolation(float t) {
            // Quadratic: speeds up over the first half and slows down over the second.
            if (t < 0.5f) {
                return 2f * t * t;
            }
            return 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;
        }
    }
}
