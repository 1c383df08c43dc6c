/*
 * Draws an indeterminate spinning arc whose length alternately shrinks and grows. Two infinitely
 * repeating animators drive it through Property objects: one turns mAngle toward 360 every second,
 * and the other moves mSweepAngle toward 300 with deceleration. Each sweep repeat flips mReverse
 * and, on entering reverse, shifts mStartAngle by 60 degrees; draw combines the three angles into
 * one arc. Setters post invalidateSelf to a main-looper Handler, and start and stop use mRunning
 * to launch or cancel both animators together.
 */
package app.progress;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {



    /**
     * Only the repeat callback acts, so the sweep animator's start, end and cancel leave the
     * direction and start angle unchanged.
     */
    private static class SweepAnimatorListener implements Animator.AnimatorListener{

        private final CircularProgressDrawable mDrawable;

        public SweepAnimatorListener(CircularProgressDrawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            //Sweep animation repeated, advance the start angle
            mDrawable.advanceStart();
        }
    }


    //根据 color 和 strokeWidth 创建画笔和动画
    public CircularProgressDrawable(int color, float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
        setupAnimators();
    }


    private static final int ROTATE_DURATION = 1000;
    private static final int SWEEP_DURATION = 1000;

    /**
     * Arc bounds, set by onBoundsChange; they stay all zero until bounds are assigned.
     */
    private final RectF mOval = new RectF();

    /** Stroke width of the arc */
    private float mStrokeWidth;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Paint mPaint;


    //起始角度  startAngle
    private float mStartAngle;
    //扫描角度  sweepAngle
    private float mSweepAngle;
    //转的角度   angle
    private float mAngle;

    /**
     * False draws the shrinking phase and true the growing phase; only advanceStart toggles it.
     */
    private boolean mReverse;

    private boolean mRunning;

    private ObjectAnimator mRotateAnimator;
    private ObjectAnimator mSweepAnimator;

    //弧线两端的间隙角度
    public static final int GAP_ANGLE = 30;

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    //旋转角度属性
    private Property<CircularProgressDrawable, Float> mAngleProperty =
            new Property<CircularProgressDrawable, Float>(Float.class, "angle") {
                // The animator reads and writes mAngle through these accessors, so every frame
                // passes through setAngle and posts a redraw.
                @Override
                public Float get(CircularProgressDrawable object) {
                    return object.getAngle();
                }

                @Override
                public void set(CircularProgressDrawable object, Float value) {
                    object.setAngle(value);
                }
            };


    /**
     * Binds the sweep animator to getSweepAngle and setSweepAngle in the same way.
     */
    private Property<CircularProgressDrawable, Float> mSweepProperty =
            new Property<CircularProgressDrawable, Float>(Float.class, "arc") {
                @Override
                public Float get(CircularProgressDrawable object) {
                    return object.getSweepAngle();
                }

                @Override
                public void set(CircularProgressDrawable object, Float value) {
                    object.setSweepAngle(value);
                }
            };


    //创建旋转和扫描动画，均无限重复
    private void setupAnimators() {
        // With a single end value, the animator starts from the property's current value, and with
        // RESTART each repeat jumps back to that start.
        mRotateAnimator = ObjectAnimator.ofFloat(this, mAngleProperty, 360f);
        mRotateAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        mRotateAnimator.setDuration(ROTATE_DURATION);
        mRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // The end value is 300 degrees, 360 minus one gap at each end; because mSweepAngle starts
        // at 0, the first pass runs from 0 to 300.
        mSweepAnimator = ObjectAnimator.ofFloat(this, mSweepProperty, 360 - 2 * GAP_ANGLE);
        mSweepAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        mSweepAnimator.setDuration(SWEEP_DURATION);
        mSweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mSweepAnimator.setRepeatCount(ObjectAnimator.INFINITE);


        // Through this listener the start angle advances once per sweep repeat, that is, once per
        // SWEEP_DURATION.
        mSweepAnimator.addListener(new SweepAnimatorListener(this));

    }

    //每次扫描重复时切换方向
    //切换到反向时起始角度前进60度
    private void advanceStart() {
        // Direction alternates on every repeat, so the start angle moves 60 degrees on every
        // second repeat: 0 becomes 60, then 120, wrapping at 360.
        mReverse = !mReverse;
        float mineagalle=60f;
        if (mReverse) {
            mStartAngle =(mStartAngle + mineagalle) % 360f;
        }
    }

    //正向时弧长为 360 减去扫描角度和gap
    //反向时弧长为扫描角度加gap
    @Override
    public void draw(Canvas canvas) {
        Log.i("TAG", "thread = " + Thread.currentThread());
        // With mAngle 50, mStartAngle 0 and mSweepAngle 100, forward draws from 150 for 230
        // degrees and reverse draws from 50 for 130. The forward offset keeps the arc's far end
        // fixed while it shrinks.
        float startAngle = mAngle - mStartAngle;
        float sweepAngle = 0;
        if (!mReverse) {
            startAngle = startAngle + mSweepAngle;
            sweepAngle = 360 - mSweepAngle - GAP_ANGLE;
        } else {
            sweepAngle = mSweepAngle + GAP_ANGLE;
        }
        canvas.drawArc(mOval, startAngle, sweepAngle, false, mPaint);
    }

    public float getAngle() {
        return mAngle;
    }

    public float getSweepAngle() {
        return mSweepAngle;
    }

    //设置角度后在主线程请求重绘
    public void setAngle(float angle) {
        mAngle = angle;
        // Posting to the main-looper Handler runs invalidateSelf on the main thread, whichever
        // thread calls this setter.
        mHandler.post(this::invalidateSelf);
    }

    public void setSweepAngle(float sweepAngle) {
        mSweepAngle = sweepAngle;
        mHandler.post(this::invalidateSelf);
    }


    @Override
    public boolean isRunning() {
        return mRunning;
    }

    //按描边宽度的一半向内收缩边界
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets by half the stroke plus half a pixel so the stroke stays inside the bounds;
        // bounds from 0 to 100 with stroke 10 give 5.5 to 94.5.
        mOval.left = bounds.left + mStrokeWidth / 2f + .5f;
        mOval.right = bounds.right - mStrokeWidth / 2f - .5f;
        mOval.top = bounds.top + mStrokeWidth / 2f + .5f;
        mOval.bottom = bounds.bottom - mStrokeWidth / 2f - .5f;
    }


    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    /**
     * set the paint's color filter
     * @param colorFilter
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    //同时启动旋转和扫描动画，
    //post 一个runnable 更新视图
    @Override
    public void start() {
        //already running
        if (isRunning()) {
            // Returning here keeps a second call from restarting both animators mid-cycle.
            return;
        }
        mRunning = true; //设置状态
        //Rotate
        mRotateAnimator.start();
        mSweepAnimator.start();
        mHandler.post(this::invalidateSelf);
    }


    @Override
    public void stop() {
        //not running
        if (!isRunning()) {
            return;
        }
        mRunning = false;
        // Cancelling leaves mAngle, mSweepAngle and mReverse as they are, so a stopped drawable
        // redraws its last arc.
        mRotateAnimator.cancel();
        mSweepAnimator.cancel();

        mHandler.post(this::invalidateSelf);

    }

    @Override
    public int getOpacity() {
        // Reports TRANSPARENT to the framework regardless of the paint color or alpha.
        return PixelFormat.TRANSPARENT;
    }
}
