package app.ui.animation;

import android.view.animation.Interpolator;

import d.b.m0;

/**
 * Lets any EasingType drive an Android animation. The curve is fixed at construction.
 */
public class EasingInterpolator implements Interpolator {
    private final EasingType easing;

    public EasingInterpolator(@m0 EasingType easing) {
        this.easing = easing;
    }

    public EasingType getEasing() {
        return easing;
    }

    @Override
    public float getInterpolation(float t) {
        return Easing.ease(easing, t);
    }
}
