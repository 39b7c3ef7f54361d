/*
 * Supplies paired accelerate and decelerate curves over an input from 0 to 1, plus a scale factor
 * derived from them, as two shared singletons chosen by type id. forType maps TYPE_ACCEL_DECEL and
 * TYPE_LINEAR to those instances and throws IllegalArgumentException for any other id.
 */
package app.ui.base.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class EaseInterpolator {
    public static final int TYPE_ACCEL_DECEL = 0;
    public static final int TYPE_LINEAR = 1;

    public static final EaseInterpolator ACCEL_DECEL = new AccelDecelInterpolator();
    public static final EaseInterpolator LINEAR = new LinearEaseInterpolator();

    public static EaseInterpolator forType(int type) {
        switch (type) {
            case TYPE_ACCEL_DECEL:
                return ACCEL_DECEL;
            case TYPE_LINEAR:
                return LINEAR;
            default:
                throw new IllegalArgumentException("Unknown id: " + type);
        }
    }

    public abstract float getDecelerate(float input);

    /**
     * The base scale is fixed at 1, and the linear variant inherits it.
     */
    public float getScale(float input) {
        return 1f;
    }

    public abstract float getAccelerate(float input);

    /**
     * Uses the platform AccelerateInterpolator and DecelerateInterpolator with factor 3, which
     * compute input^6 and 1 - (1 - input)^6.
     */
    public static class AccelDecelInterpolator extends EaseInterpolator {
        public static final float EXPONENT_FACTOR = 3.0f;
        public final Interpolator accelerator;
        public final Interpolator decelerator;

        public AccelDecelInterpolator() {
            this(EXPONENT_FACTOR);
        }

        public AccelDecelInterpolator(float factor) {
            accelerator = new AccelerateInterpolator(factor);
            decelerator = new DecelerateInterpolator(factor);
        }

        @Override
        public float getScale(float input) {

            // The scale is 1 at both ends and dips in the middle. At input 0.5, accelerate is
            // 0.015625 and decelerate 0.984375, so the scale is 1 / (1 - 0.015625 + 0.984375) = 1
            // / 1.96875 ≈ 0.508.
            return 1f / (1f - getAccelerate(input) + getDecelerate(input));
        }

        @Override
        public float getDecelerate(float input) {
            return decelerator.getInterpolation(input);
        }

        @Override
        public float getAccelerate(float input) {
            return accelerator.getInterpolation(input);
        }
    }

    /**
     * Both curves return the input unchanged, so the inherited scale stays 1.
     */
    public static class LinearEaseInterpolator extends EaseInterpolator {
        @Override
        public float getDecelerate(float input) {
            return input;
        }

        @Override
        public float getAccelerate(float input) {
            return input;
        }
    }
}
