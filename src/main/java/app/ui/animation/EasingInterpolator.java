/*
 * Adapts Easing to Android's Interpolator, so each animation frame's fraction passes through
 * Easing.ease with the type fixed at construction.
 */
package app.ui.animation;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

public class EasingInterpolator implements Interpolator {
    private final EasingType easing;

    public EasingInterpolator(@NonNull EasingType easing) {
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
