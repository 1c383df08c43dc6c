package com.valtemex.melody.utils;

import android.animation.TypeEvaluator;

import androidx.annotation.RestrictTo;

/**
 * 实现渐变的插值器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ArgbEvaluator implements TypeEvaluator {
    private static final ArgbEvaluator sInstance = new ArgbEvaluator();

    /**
     * Returns an instance of <code>ArgbEvaluator</code> that may be used in
     * {@link android.animation.ValueAnimator#setEvaluator(TypeEvaluator)}. The same
     * instance may be used in multiple <code>Animators</code> because it holds no state.
     *
     * @return An instance of <code>ArgbEvaluator</code>.
     */
    public static ArgbEvaluator getInstance() {
        return sInstance;
    }

    /**
     * This function returns the calculated in-between value for a color gradient. This
     * evaluator can be used with {@link android.animation.ValueAnimator#setEvaluator(TypeEvaluator)}
     * to animate color transitions in gradients.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value; should be an integer value representing the start color.
     * @param endValue   The end value; should be an integer value representing the end color.
     *
     * @return An interpolation between the start and end values, given the
     * <code>fraction</code> parameter.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // 计算startColor中的各个通道值
        final float startA = (((Integer) startValue) >> 24 & 0xff) / 255f;
        // Red, green and blue are raised to power 2.2 to mix in linear light, while alpha stays
        // linear. For example, channel 128 becomes about 0.22 here.
        final float startR = (float) Math.pow((((Integer) startValue) >> 16 & 0xff) / 255f, 2.2);
        final float startG = (float) Math.pow((((Integer) startValue) >> 8 & 0xff) / 255f, 2.2);
        final float startB = (float) Math.pow((((Integer) startValue) & 0xff) / 255f, 2.2);
        // 计算endColor中的各个通道值
        final float endA = (((Integer) endValue) >> 24 & 0xff) / 255f;
        final float endR = (float) Math.pow((((Integer) endValue) >> 16 & 0xff) / 255f, 2.2);
        final float endG = (float) Math.pow((((Integer) endValue) >> 8 & 0xff) / 255f, 2.2);
        final float endB = (float) Math.pow((((Integer) endValue) & 0xff) / 255f, 2.2);
        // 计算当前动画完成度（fraction）所对应的颜色值，透明度按线性插值
        float currentA = startA + fraction * (endA - startA);
        // Converts back with power 1/2.2. Mixing black and white at fraction 0.5 gives about 186,
        // not 128.
        float currentR = (float) Math.pow(startR + fraction * (endR - startR), 1 / 2.2);
        float currentG = (float) Math.pow(startG + fraction * (endG - startG), 1 / 2.2);
        float currentB = (float) Math.pow(startB + fraction * (endB - startB), 1 / 2.2);
        // Each channel is rounded to the range 0..255 before it is shifted; the alpha shift to bit
        // 24 may give a negative int, which is still a valid ARGB value.
        return Math.round(currentA * 255) << 24 | Math.round(currentR * 255) << 16 |
                Math.round(currentG * 255) << 8 | Math.round(currentB * 255);
    }

}
