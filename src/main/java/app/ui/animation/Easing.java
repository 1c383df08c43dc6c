/*
 * Maps a progress value t from 0 to 1 onto an eased value through one static switch, so a caller
 * passes only an easing type and the current fraction. Families that differ only by exponent share
 * the powIn, powOut and powInOut helpers, and bounce and elastic curves have their own helpers.
 * Most in-out variants run the in curve on the first half and the out curve on the second, each
 * squeezed to half height. Types with no case get a linear result.
 */
package app.ui.animation;

import androidx.annotation.NonNull;

/**
 * Easing算法
 *
 */
public class Easing {

    /**
     * 获取特定算法的Easing值
     *
     * @param easing  算法
     * @param t       当前比例 0f-1f
     */
    public static float ease(@NonNull EasingType easing, float t) {
        switch (easing) {
            /**
             * Boomerang
             */
            case BOOMERANG:
                // Rises to 1 at t = 0.5 and falls back to 0 at t = 1, so the animated value ends
                // where it started.
                return boomerang(t);

            /**
             * Quadratic
             */
            case QUAD_IN:
                return powIn(t, 2);
            case QUAD_OUT:
                return powOut(t, 2);
            case QUAD_IN_OUT:
                return powInOut(t, 2);

            /**
             * Cubic
             */
            case CUBIC_IN:
                return powIn(t, 3);
            case CUBIC_OUT:
                return powOut(t, 3);
            case CUBIC_IN_OUT:
                return powInOut(t, 3);

            /**
             * Quartic
             */
            case QUART_IN:
                return powIn(t, 4);
            case QUART_OUT:
                return powOut(t, 4);
            case QUART_IN_OUT:
                return powInOut(t, 4);

            /**
             * Quintic
             */
            case QUINT_IN:
                return powIn(t, 5);
            case QUINT_OUT:
                return powOut(t, 5);
            case QUINT_IN_OUT:
                return powInOut(t, 5);

            /**
             * Sine
             */
            case SINE_IN:
                return (float) (1 - Math.cos((t * Math.PI) / 2));
            case SINE_OUT:
                return (float) Math.sin((t * Math.PI) / 2);
            case SINE_IN_OUT:
                return (float) ((Math.cos(Math.PI * t) - 1) * -.5f);

            /**
             * Back
             */
            case BACK_IN: {
                // 2.7 is 1 plus an overshoot of 1.7: the curve dips below 0 early (at t = 0.3 it
                // is 0.09 × (0.81 − 1.7) ≈ −0.08) yet still reaches exactly 1 at t = 1.
                return (float) (t * t * (t * 2.7 - 1.7));
            }
            case BACK_OUT: {
                float t1 = t - 1;
                return (float) (t1 * t1 * (t1 * 2.7 + 1.7) + 1);
            }
            case BACK_IN_OUT:
                return backInOut(t, 1.7f);

            /**
             * Circle
             */
            case CIRC_IN:
                return (float) -(Math.sqrt(1 - t * t) - 1);
            case CIRC_OUT: {
                float t1 = t - 1;
                return (float) Math.sqrt(1 - t1 * t1);
            }
            case CIRC_IN_OUT: {
                float t1 = t * 2;
                // Doubling t splits the range: t = 0.25 gives t1 = 0.5 on the in half, while t =
                // 0.75 gives t1 = 1.5, shifted by −2 to −0.5 for the out half.
                if (t1 < 1) {
                    return (float) ((Math.sqrt(1 - t1 * t1) - 1) * -.5f);
                }
                t1 -= 2;
                return (float) ((Math.sqrt(1 - t1 * t1) + 1) * .5f);
            }

            /**
             * Bounce
             */
            case BOUNCE_IN: {
                return bounceIn(t);
            }
            case BOUNCE_OUT: {
                return bounceOut(t);
            }
            case BOUNCE_IN_OUT: {
                // The in half is squeezed into 0 to 0.5 and the out half is shifted up by 0.5, so
                // t = 0.5 lands on 0.5 from both sides.
                if (t < .5f) {
                    t *= 2;
                    return bounceIn(t) * .5f;
                }
                return bounceOut(t * 2 - 1) * .5f + .5f;
            }

            /**
             * Elastic
             */
            case ELASTIC_IN: {
                return elasticIn(t, 1, .3);
            }
            case ELASTIC_OUT: {
                return elasticOut(t, 1, 0.3);
            }
            case ELASTIC_IN_OUT: {
                return elasticInOut(t, 1, .45);
            }

            case EASE_IN_EXPO:
                // At t = 0 this gives 2^-10, about 0.001, and exactly 1 at t = 1.
                return (float) Math.pow(2, 10 * (t - 1));
            case EASE_OUT_EXPO:
                return (float) -Math.pow(2, -10 * t) + 1;
            case EASE_IN_OUT_EXPO: {
                t *= 2f;
                if (t < 1f) {
                    return (float) (.5f * Math.pow(2, 10 * (t - 1)));
                }
                return (float) (.5f * (-Math.pow(2, -10 * (t - 1)) + 2));
            }
            // Any type without a case is treated as linear and returns t unchanged.
            default:
                return t;
        }
    }

    private static float boomerang(float t) {
        return (float) Math.sin(Math.toRadians((t) * 180));
    }

    /**
     * Mirrors bounceOut in both time and value, so the bounces come at the start instead of the
     * end.
     */
    private static float bounceIn(float t) {
        return 1f - bounceOut(1f - t);
    }

    private static float elasticIn(float t, double amplitude, double period) {
        // Returns 0 and 1 as given; at t = 0 the formula would leave a residue of magnitude up to
        // 2^-10 instead of exactly 0.
        if (t == 0f || t == 1f) {
            return t;
        }
        // s is the phase shift: with amplitude 1, asin(1) = π/2, so s = period / 4, for example
        // 0.075 for the 0.3 period used by ELASTIC_IN.
        double s = (period / (2 * Math.PI)) * Math.asin(1 / amplitude);
        float t1 = t - 1;
        return (float) -(amplitude * Math.pow(2, 10 * t1) * Math.sin((t1 - s) * (2 * Math.PI) / period));
    }

    private static float elasticInOut(float t, double amplitude, double period) {
        double s = (period / (2 * Math.PI)) * Math.asin(1 / amplitude);
        t *= 2;
        if (t < 1) {
            float t1 = t - 1;
            return (float) (-.5 * amplitude * Math.pow(2, 10 * t1) * Math.sin((t1 - s) * (2 * Math.PI) / period));
        }
        float t1 = t - 1;
        return (float) (amplitude * Math.pow(2, -10 * t1) * Math.sin((t1 - s) * (2 * Math.PI) / period) * .5 + 1);
    }

    private static float elasticOut(float t, double amplitude, double period) {
        if (t == 0f || t == 1f) {
            return t;
        }
        double s = (period / (2 * Math.PI)) * Math.asin(1 / amplitude);
        return (float) (1 + amplitude * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / period));
    }

    private static float powIn(float t, double pow) {
        return (float) Math.pow(t, pow);
    }

    /**
     * Example with pow 2: t = 0.25 doubles to 0.5 and gives 0.5 × 0.25 = 0.125; t = 0.75 doubles
     * to 1.5 and gives 1 − 0.5 × 0.5² = 0.875.
     */
    private static float powInOut(float t, double pow) {
        t *= 2f;
        if (t < 1) {
            return (float) (.5 * Math.pow(t, pow));
        }
        return (float) (1 - .5 * Math.abs(Math.pow(2 - t, pow)));
    }

    private static float powOut(float t, double pow) {
        return (float) (1 - Math.pow(1 - t, pow));
    }

    private static float backInOut(float t, float s) {
        // The overshoot is scaled by 1.525 for the in-out form, so the 1.7 passed by BACK_IN_OUT
        // becomes about 2.59.
        s *= 1.525;
        t *= 2f;
        if (t < 1) {
            return (float) (0.5f * (t * t * ((s + 1) * t - s)));
        }
        t -= 2;
        return (float) (0.5f * (t * t * ((s + 1) * t + s) + 2));
    }

    /**
     * Four parabolic segments split at 1/2.75, 2/2.75 and 2.5/2.75 (about 0.36, 0.73 and 0.91),
     * each touching 1 at its edges with a rising floor of 0.75, 0.9375 and 0.984375, so the
     * bounces shrink and t = 1 gives exactly 0.015625 + 0.984375 = 1.
     */
    private static float bounceOut(float t) {
        if (t < (1 / 2.75f)) {
            return (float) (7.5625 * t * t);
        }
        if (t < (2 / 2.75f)) {
            t -= (1.5 / 2.75);
            return (float) (7.5625 * t * t + .75f);
        }
        if (t < (2.5 / 2.75f)) {
            t -= (2.25 / 2.75);
            return (float) (7.5625 * t * t + .9375f);
        }
        t -= (2.625 / 2.75);
        return (float) (7.5625 * t * t + .984375f);
    }
}
