/*
 * Draws and drives a circular record button. Each frame stacks elapsed-time text, a background
 * ring, a white disc, tick and pause dots, a progress arc that can be split at resume points, and
 * an inner disc with a recording icon. A press calls RecordStateListener.onRecordStart
 * (debounced), and holding it for 200 ms lets LongPressHandler switch to LONG_CLICK and run the
 * expand animation. When zoomable, dragging moves the view and reports a slide offset, and
 * releasing finishes the recording and animates the view home. Callers should call startRecording
 * or startRecordingFrom before setCurrent, setTickMark and setPauseMark, because those read
 * maxProgress, which starts at 0.
 */
package com.valtemex.melody.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valtemex.melody.R;
import com.valtemex.melody.utils.DisplayUtil;
import com.valtemex.melody.utils.NumberUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Animated radii and widths live in plain fields that the setters below update. ObjectAnimator
 * reaches those setters by property name, and onDraw reads the fields, so onDraw and the animators
 * share this state.
 */
public class CircleRecordingView extends View {

    private static final String TAG = "CircleRecordingView";
    /**
     * Chooses where the progress arc begins. initFromAttributes maps 1 to -180, 2 to -90, 3 to 0
     * and 4 to 90 canvas degrees; any other value leaves startAngle at 0, which is three o'clock.
     */
    private int startMode = 1;
    private static final float DEFAULT_ZOOM_LEVEL = 1.0f;
    private static final int DEFAULT_MODE = 1;
    private boolean zoomable = false;
    private boolean splitRecording = false;
    /**
     * Divides the elapsed time when drawRecordingIcon computes roundCount; startRecordingFrom
     * replaces it with its zoomLevel.
     */
    private float timeScale = DEFAULT_ZOOM_LEVEL;
    private boolean recording = false;
    /**
     * Lets the reset listener call onRecordStart once per animateBackToStart run. Each run adds
     * another listener to the shared resetAnimator, and the first one to end sets this flag.
     */
    private boolean animationEnded;

    /**
     * Uses the same units as maxProgress: setCurrent sets it to maxProgress * fraction and caps it
     * at maxProgress.
     */
    private float currentPlayTime;

    private int innerRadiusMax;//最大空间内部大圆半径

    private int innerRadiusMin; //最小空间内部大圆半径

    /**
     * Set both by the expand animator and by drawRecordingIcon; during LONG_CLICK the draw step
     * only clamps it to innerRadiusMin.
     */
    private float innerBackgroundRadius;//内部大圆当前半径

    private int recordingIconMaxSize;//录制图标最大尺寸

    /**
     * 录制图标半径
     */
    private float recordingIconRadius;

    /**
     * This and recordingIconMinRadius are 0 until the first drawRecordingIcon call sets them to 0
     * and recordingIconMaxSize. The icon animators read them when they are built.
     */
    private float recordingIconMaxRadius;

    private float recordingIconMinRadius;

    private float progressStrokeWidth;//进度条的条幅

    private float baseCircleBgRadius;//基础圆半径

    private float baseRadius;

    private float expandedCircleBgRadius;//展开圆半径

    private float circleBgRadius;//圆背景半径

    private float expandedWidth;//扩展宽度

    private float collapsedWidth;//折叠宽度

    private float expandedWidthMax;//扩展最大宽度

    private float timeHeight;//时间高度

    private float collapsedTimeHeight;//折叠时高度

    private float expandedTimeHeight;//扩展时高度

    /**
     * Fraction of maxProgress. Values above 1 are kept here as given, even though setCurrent caps
     * the play time.
     */
    private float currentProgress;//当前进度 - 0-1.0f - 渲染进度

    private float startAngle;//角度

    private Paint progressPaint;//进度画笔

    private Paint whiteCirclePaint;//白色圆圈背景画笔
    private Paint ringPaint;//中间进度背景
    private Paint timePaint;//中间时间

    private float whiteCircleRadius;//实际白色圆圈背景半径

    private float whiteCircleMinRadius; //最小白色圆半径

    private float whiteCircleMaxRadius; //最大白色圆半径

    private Paint innerCirclePaint;

    private Paint recordingPaint;

    private float touchDownRawX; //触摸按下的位置X
    private float touchDownRawY; //触摸按下的位置Y

    private float downX;//按下时控件的坐标
    private float downY;//按下时控件的坐标

    /**
     * Stays 0 until startRecordingFrom accepts a positive value; while it is 0 no tick or pause
     * dot is drawn, and setTickMark and setPauseMark reject every mark.
     */
    private int maxProgress = 0;//最大进度

    /**
     * Measured in maxProgress units. It is drawn only while it is still ahead of the current
     * progress.
     */
    private int tickMark;//标记

    private int pauseMark;//暂停处标记

    private Paint markPaint;

    private boolean hasTickMark;

    private boolean hasPauseMark;

    /**
     * LongPressHandler also writes this field, so it changes outside onTouchEvent.
     */
    public TouchState touchState = TouchState.ORIGIN;//触摸状态

    private RecordStateListener recordStateListener;

    /**
     * Progress fractions at which a resumed recording began. startRecordingFrom appends one and
     * removeTicksBeyondProgress drops the ones past the current progress; drawProgressArc leaves a
     * gap after each.
     */
    private final List<Float> progressSegments = new ArrayList<>();
    /**
     * 底部偏移
     */
    private int verticalOffset;

    /**
     * Both sets are reused; every animation entry point cancels both before filling one, so two
     * animations never drive the same property.
     */
    private final AnimatorSet expandAnimator = new AnimatorSet();
    private final AnimatorSet resetAnimator = new AnimatorSet();
    /**
     * Upper end of the slide offset scale: a drag up to screen Y 0 reports 90.
     */
    private static final int MAX_SLIDE_ANGLE = 90;
    private static final String CLICK_ACTION = "click";
    private static final String PRESS_ACTION = "press";
    /**
     * DST_OUT keeps the destination only where the source is transparent, so a disc drawn with it
     * erases what lies beneath instead of painting.
     */
    private final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * Elapsed-realtime moment of the last press that fired onRecordStart; 0 lets the first press
     * through.
     */
    private long lastTapTime = 0L;

    private final LongPressHandler longPressHandler = new LongPressHandler(this);

    public CircleRecordingView(Context context) {
        this(context, null);
    }

    public CircleRecordingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRecordingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    /**
     * Reads dimensions, then derives sizes, builds the paints and picks the start angle; the
     * paints need the stroke width read here.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleRecordingView);

        // 录制按钮的大小
        innerRadiusMax = typedArray.getDimensionPixelOffset(1, innerRadiusMax);
        // Attributes are read by raw index into R.styleable.CircleRecordingView, so each index
        // must match that array's attribute order.
        innerRadiusMin = typedArray.getDimensionPixelOffset(0, innerRadiusMin);
        recordingIconMaxSize = typedArray.getDimensionPixelOffset(4, recordingIconMaxSize);

        //进度线条粗细
        progressStrokeWidth = typedArray.getDimensionPixelOffset(3, dipToPx(context, 4f));
        startMode = typedArray.getInt(2, startMode);
        //整体位置（底部为基准) 向上偏移
        verticalOffset = typedArray.getDimensionPixelOffset(5, dipToPx(context, verticalOffset));
        // Every attribute must be read before recycling. The defaults above give a 4dp stroke (8
        // px at density 2: 4 * 2 + 0.5 truncated) and a vertical offset of 0, because
        // verticalOffset is still 0 when dipToPx scales it.
        typedArray.recycle();

        // Must run after verticalOffset and progressStrokeWidth are read, since expandedTimeHeight
        // and whiteCircleMinRadius derive from them.
        initDimensions();

        whiteCirclePaint = new Paint();
        whiteCirclePaint.setAntiAlias(true);
        whiteCirclePaint.setStyle(Paint.Style.FILL);
        whiteCirclePaint.setColor(getColor(R.color.recording_button_bg));

        innerCirclePaint = new Paint();
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setColor(getColor(R.color.recording_inner_recording_bg));

        recordingPaint = new Paint();
        recordingPaint.setAntiAlias(true);
        recordingPaint.setStyle(Paint.Style.FILL);
        recordingPaint.setColor(getColor(R.color.recording_inner_recording));

        progressPaint = new Paint();

        // 创建线性渐变
        LinearGradient linearGradient = new LinearGradient(0, 0, 200, 0, //渐变的起点坐标和第一个颜色值放下下面
                getColor(R.color.recording_button_progress_start),
                getColor(R.color.recording_button_progress_end),
                Shader.TileMode.MIRROR);
        // The gradient spans x 0 to 200 px in canvas coordinates and mirrors beyond it, so a wider
        // arc runs the two colours back and forth.
        progressPaint.setShader(linearGradient);
        progressPaint.setAntiAlias(true); //是否抗锯齿
        progressPaint.setStyle(Paint.Style.STROKE); //画笔的类型
        progressPaint.setStrokeWidth(progressStrokeWidth);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setColor(getColor(R.color.white));
        markPaint.setStyle(Paint.Style.FILL);

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setTextAlign(Paint.Align.CENTER);//居中
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextSize(40f);
        timePaint.setColor(Color.WHITE);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getColor(R.color.recording_button_bg));
        ringPaint.setStyle(Paint.Style.FILL);

        // Arc angles grow clockwise from three o'clock, so -90 starts at twelve o'clock and -180
        // at nine o'clock.
        if (startMode == 1) {
            startAngle = -180;
        } else if (startMode == 2) {
            startAngle = -90;
        } else if (startMode == 3) {
            startAngle = 0;
        } else if (startMode == 4) {
            startAngle = 90;
        }
    }

    /**
     * Collapsed sizes sit just inside the ring and expanded sizes reach or exceed it. Example:
     * with a 38dp base radius the white disc spans 38dp minus the stroke to 38dp, and the ring
     * grows from 38dp to 48dp.
     */
    private void initDimensions() {
        collapsedTimeHeight = DisplayUtil.dp2px(1);
        expandedTimeHeight = verticalOffset;

        expandedWidthMax = DisplayUtil.dp2px(10);
        collapsedWidth = 0;

        baseRadius = DisplayUtil.dp2px(38);
        baseCircleBgRadius = baseRadius;
        expandedCircleBgRadius = baseRadius + DisplayUtil.dp2px(10);

        whiteCircleMinRadius = baseRadius - progressStrokeWidth;
        whiteCircleMaxRadius = baseRadius;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The view position at each press becomes the home position that dragging,
                // animateBackToStart and resetState return to.
                downX = getX();
                downY = getY();
                // Only an idle view starts a gesture; presses while LONG_CLICK is still set only
                // refresh the home position.
                if (touchState == TouchState.ORIGIN) {
                    touchDownRawX = event.getRawX();
                    touchDownRawY = event.getRawY();
                    if (!recording) {
                        // Message 1 fires the long press after 200 ms. An ACTION_UP while still
                        // ORIGIN removes it, so shorter presses count as single clicks.
                        Message message = Message.obtain(longPressHandler, 1);
                        longPressHandler.sendMessageDelayed(message, 200);
                    }
                    // Debounce: onRecordStart fires on a press only if more than 400 ms passed
                    // since the last one that fired. A press 300 ms after a firing press is
                    // ignored and does not move lastTapTime.
                    if ((SystemClock.elapsedRealtime() - lastTapTime) > 400L) {
                        recordStateListener.onRecordStart();
                        lastTapTime = SystemClock.elapsedRealtime();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // touchState becomes ORIGIN at once in resetToOrigin, before the return animation
                // plays, so a new press can begin during it.
                if (zoomable && touchState == TouchState.LONG_CLICK) {
                    recordStateListener.onRecordFinish();
                    // 播放结束，录制结束，需要在录制结束后重置状态
                    resetToOrigin(getX(), getY());
                } else {
                    // Without zoomable, a release after a long press falls through here and leaves
                    // touchState at LONG_CLICK until resetState.
                    if (touchState == TouchState.ORIGIN) {
                        //  单击类， 或者有不满足长按时间的短按
                        longPressHandler.removeMessages(1);
                        // The state passes through SINGLE_CLICK and back to ORIGIN within this
                        // same call.
                        touchState = TouchState.SINGLE_CLICK;
                        resetTouchState();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomable) {
                    if (touchState == TouchState.LONG_CLICK) {
                        // Raw screen coordinates stay fixed while the view moves, unlike
                        // event.getX, so home plus the finger's screen displacement tracks the
                        // finger.
                        float moveX = downX + event.getRawX() - touchDownRawX;
                        float moveY = downY + event.getRawY() - touchDownRawY;
                        setX(moveX);
                        setY(moveY);
                        if (downY > getY()) {
                            // Only upward drags report. Example: home Y 400 dragged to Y 200 gives
                            // (200 / 400) * 90 = 45, and reaching Y 0 gives 90.
                            int slideOffset = (int) ((downY - getY()) / downY * MAX_SLIDE_ANGLE);
                            recordStateListener.onSlideOffset(slideOffset);
                        }
                    }
                }
                break;
            default:
        }
        return true;
    }

    private void onRecordReset() {
    }


    private void resetToOrigin(Float currentX, Float currentY) {
        touchState = TouchState.ORIGIN;
        animateBackToStart(currentX, currentY);
    }

    private void resetTouchState() {
        touchState = TouchState.ORIGIN;
    }

    /**
     * Removes a pending long-press message only while recording is true.
     */
    public void cancelPendingLongPress() {
        if (recording) {
            longPressHandler.removeMessages(1);
        }
    }

    /**
     * Both sets are cancelled first so a running return animation cannot keep writing the same
     * properties. The ring, progress width and white disc expand while the time band and inner
     * disc shrink, and the icon grows within 100 ms.
     */
    private void expandToRecording() {
        expandAnimator.cancel();
        resetAnimator.cancel();

        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(this, "progressCircleBgRadius", baseCircleBgRadius, expandedCircleBgRadius).setDuration(350);
        ObjectAnimator widthAnimator = ObjectAnimator.ofFloat(this, "expandedWidth", collapsedWidth, expandedWidthMax).setDuration(350);

        // Shrinks the time text band from verticalOffset to 1dp. setTimeHeight does not
        // invalidate, so redraws come from the other animators in the set.
        ObjectAnimator timeAnimator = ObjectAnimator.ofFloat(this, "timeHeight", expandedTimeHeight, collapsedTimeHeight).setDuration(300);

        ObjectAnimator whiteCircleAnimator = ObjectAnimator.ofFloat(this, "whiteCircleRadius", whiteCircleMinRadius, whiteCircleMaxRadius).setDuration(300);

        ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(this, "innerBackgroundRadius", innerRadiusMax, innerRadiusMin).setDuration(150);

        // Reads the icon radii that drawRecordingIcon stored; before the first frame both are 0
        // and this animator does not change the icon.
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(this, "recordingIconRadius", recordingIconMinRadius, recordingIconMaxRadius).setDuration(100);

        expandAnimator.playTogether(bgAnimator, widthAnimator, timeAnimator, whiteCircleAnimator, circleAnimator, iconAnimator);
        expandAnimator.setInterpolator(new FastOutSlowInInterpolator());
        expandAnimator.start();
    }

    public float getCurrent() {
        return currentProgress;
    }

    public float getCurrentPlayTime() {
        return currentPlayTime;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending long-press message so it does not fire after the view leaves the
        // window.
        if (longPressHandler != null) {
            longPressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        float centerX = width / 2f;
        // The top verticalOffset pixels hold the time text, and the button is centred below them.
        // Example: width 200 and offset 60 put the centre at (100, 160).
        float centerY = centerX + verticalOffset;

        // Order matters: each later layer paints over the earlier ones, and the white disc fills
        // the hole the ring step erases.
        drawTimeText(canvas);
        drawButtonBackground(canvas, centerX, centerY);
        drawWhiteCircle(canvas, centerX, centerY);
        drawTickMark(canvas, centerX, centerY);
        drawPauseMarks(canvas, centerX, centerY);
        drawProgressArc(canvas, width, centerX, centerY);
        drawRecordingIcon(canvas, centerX);
    }

    private void drawTimeText(Canvas canvas) {
        if (currentPlayTime <= 0) {
            return;
        }

        // A timeHeight of 0 means no animator has set it yet, so the full band height is used.
        if (timeHeight == 0) {
            timeHeight = expandedTimeHeight;
        }
        Rect keyLineRect = new Rect(0, 0, getMeasuredWidth(), (int) timeHeight);
        Paint.FontMetrics fontMetrics = timePaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.top - fontMetrics.bottom;
        // fontTotalHeight is negative because top lies above the baseline. The baseline is band
        // centre minus (top + bottom) / 2, which centres the glyphs. Example: top -40, bottom 10,
        // centre 30 gives 30 + 25 - 10 = 45.
        int textY = (int) ((keyLineRect.centerY() - fontTotalHeight / 2) - fontMetrics.bottom);
        // Play time is in maxProgress units; it is passed with 1000 and 1 to NumberUtils.div and
        // suffixed with "s".
        String text = NumberUtils.INSTANCE.div((long) currentPlayTime, 1000, 1) + "s";
        canvas.drawText(String.valueOf(text), keyLineRect.centerX(), textY, timePaint);
    }

    private void drawButtonBackground(Canvas canvas, float centerX, float centerY) {
        // A radius of 0 means the animator never set it, so the base radius is used.
        if (circleBgRadius == 0) {
            circleBgRadius = baseCircleBgRadius;
        }
        ringPaint.setColor(getColor(R.color.recording_button_bg));
        canvas.drawCircle(centerX, centerY, circleBgRadius, ringPaint);
        // Under DST_OUT only the colour's alpha matters: the smaller disc erases the middle of the
        // first one, leaving a ring as wide as the progress stroke. The Xfermode is cleared right
        // after so later ringPaint drawing paints normally.
        ringPaint.setXfermode(clearXfermode);
        ringPaint.setColor(getColor(R.color.recording_progress_outer));
        canvas.drawCircle(centerX, centerY, (circleBgRadius - progressStrokeWidth), ringPaint);
        ringPaint.setXfermode(null);
    }

    private void drawWhiteCircle(Canvas canvas, float centerX, float centerY) {
        // 画内部大圆
        if (whiteCircleRadius == 0) {
            whiteCircleRadius = whiteCircleMinRadius;
        }
        // Until an animator sets whiteCircleRadius, it starts at whiteCircleMinRadius, which just
        // fits inside the ring.
        canvas.drawCircle(centerX, centerY, whiteCircleRadius, whiteCirclePaint);
    }

    public void onRecordingCleared() {
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the view alive.
     */
    public static class LongPressHandler extends Handler {

        private WeakReference<CircleRecordingView> viewRef;

        public LongPressHandler(CircleRecordingView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The view may already have been collected by the time the 200 ms message arrives.
                if (viewRef.get() == null)
                    return;
                CircleRecordingView view = viewRef.get();
                // LONG_CLICK is set before expanding so the following ACTION_MOVE and ACTION_UP
                // take the drag and finish paths; FLAG_IGNORE_GLOBAL_SETTING asks for the haptic
                // pulse even when haptics are off globally.
                view.touchState = TouchState.LONG_CLICK;
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                view.expandToRecording();
            }
        }
    }

    private void drawTickMark(Canvas canvas, float centerX, float centerY) {
        if (maxProgress <= 0) {
            return;
        }
        // Shown only while still ahead of the progress. Example: with maxProgress 120 and progress
        // 0.2 (24), a tick at 30 shows, and it disappears once progress passes 0.25.
        if (hasTickMark && currentProgress > 0 && tickMark > currentProgress * maxProgress) {
            // The canvas is rotated so the mark lands at tickMark / maxProgress of a turn past
            // startAngle, then rotated back so later drawing is unaffected. For example, with the
            // arc starting at twelve o'clock, a tickMark of 30 with maxProgress 120 rotates 90 degrees.
            canvas.rotate(((float) tickMark / maxProgress) * 360 + startAngle + 90, centerX, centerY);
            // The dot is drawn at twelve o'clock and rotated into place; the extra 90 degrees
            // turns twelve o'clock onto startAngle. This cy equals the ring's stroke centreline,
            // centerY - circleBgRadius + stroke / 2, when the view is 2 * baseRadius wide.
            float cy = progressStrokeWidth / 2 + verticalOffset - (circleBgRadius - baseRadius);
            markPaint.setColor(getColor(R.color.white));
            canvas.drawCircle(centerX, cy, progressStrokeWidth / 2, markPaint);
            canvas.rotate(-(((float) tickMark / maxProgress) * 360 + startAngle + 90), centerX, centerY);
        }
    }

    private void drawPauseMarks(Canvas canvas, float centerX, float centerY) {
        // Same placement as the tick dot, but drawn in orange and only while recording;
        // stopRecording hides it.
        if (recording && maxProgress > 0 && hasPauseMark && currentProgress > 0) {
            if (pauseMark > currentProgress * maxProgress) {
                float degrees = ((float) pauseMark / maxProgress) * 360 + startAngle + 90;
                canvas.rotate(degrees, centerX, centerY);
                float cy = progressStrokeWidth / 2 + verticalOffset - (circleBgRadius - baseRadius);
                markPaint.setColor(Color.parseColor("#ff8b01"));
                canvas.drawCircle(centerX, cy, progressStrokeWidth / 2, markPaint);
                canvas.rotate(-degrees, centerX, centerY);
            }
        }
    }

    private void drawProgressArc(Canvas canvas, int width, float centerX, float centerY) {
        if (expandedWidth == 0) {
            expandedWidth = collapsedWidth;
        }
        // Inset by half the stroke, so the stroked arc covers exactly the ring band between
        // circleBgRadius minus the stroke and circleBgRadius.
        RectF arc = new RectF(centerX - circleBgRadius + progressStrokeWidth / 2,
                centerY - circleBgRadius + progressStrokeWidth / 2,
                centerX + circleBgRadius - progressStrokeWidth / 2,
                (centerY + circleBgRadius - progressStrokeWidth / 2));
        float percentage = currentProgress / 1.0f;
        // Example: a progress of 0.25 sweeps 90 degrees from startAngle.
        float sweepAngle = percentage * 360;
        if (progressSegments.isEmpty()) {
            canvas.drawArc(arc, startAngle, sweepAngle, false, progressPaint);
        } else {
            // Each segment runs from the previous boundary to its own. Every segment but the first
            // is at least 6 degrees and is shortened by 3, and a 3 degree gap follows each.
            // Example: boundaries 0.25 and 0.5 at progress 0.6 draw 90, gap 3, 87, gap 3, then a
            // 33 degree tail, ending at 216 = 0.6 * 360.
            float currentAngle = startAngle;
            for (int i = 0; i < progressSegments.size(); i++) {
                float segmentStart = i == 0 ? 0 : progressSegments.get(i - 1);
                float segmentEnd = progressSegments.get(i);
                float segmentLength = (segmentEnd - segmentStart) / 1.0f * 360;
                if (i != 0) {
                    segmentLength = segmentLength > 6 ? segmentLength : 6;
                    segmentLength = segmentLength - 3;
                }
                canvas.drawArc(arc, currentAngle, segmentLength, false, progressPaint);
                currentAngle += segmentLength + 3;
            }
            // The tail is also shortened by 3 degrees, so it is skipped while progress is within 3
            // degrees (about 0.0083) of the last boundary.
            float tailLength = (currentProgress - progressSegments.get(progressSegments.size() - 1)) / 1.0f * 360 - 3;
            if (tailLength > 0) {
                canvas.drawArc(arc, currentAngle, tailLength, false, progressPaint);
            }
        }
    }

    private int dipToPx(Context context, float dpi) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void drawRecordingIcon(Canvas canvas, float centerX) {
        float recordingPlayTime = currentPlayTime;
        int iconSize = recordingIconMaxSize;
        int chamferWidth = DisplayUtil.dp2px(4.6f);
        if (recordingPlayTime >= 0) {
            // Example: 400 units of play time at timeScale 1 give roundCount 10.
            float roundCount = recordingPlayTime / (40f) / timeScale;
            // At zero time, or before any radius is set, the inner disc starts at its largest
            // size.
            if (roundCount == 0 || innerBackgroundRadius == 0) {
                innerBackgroundRadius = innerRadiusMax;
            }
            if (touchState != TouchState.LONG_CLICK) {
                if (roundCount == 0) {
                    recordingIconRadius = 0;
                }
                // Outside a long press the icon snaps to full size once roundCount * 4 passes
                // iconSize. Example: iconSize 24 snaps after roundCount 6, 240 units at timeScale
                // 1.
                if (roundCount * 4 > iconSize) {
                    recordingIconRadius = iconSize;
                }
            }

            if (roundCount > 0) {
                // The disc shrinks 5 px per round down to innerRadiusMin. Example: max 60 and min
                // 40 give 50 at roundCount 2 and 40 from roundCount 4 on. During a long press only
                // the clamp applies, and the animated value is kept otherwise.
                float nextRadius = innerRadiusMax - roundCount * 5;
                if (nextRadius <= innerRadiusMin) {
                    innerBackgroundRadius = innerRadiusMin;
                } else {
                    if (touchState != TouchState.LONG_CLICK) {
                        innerBackgroundRadius = nextRadius;
                    }
                }
            }
            // Stored here for the icon animators built in expandToRecording and
            // animateBackToStart.
            recordingIconMinRadius = 0;
            recordingIconMaxRadius = iconSize;
            // centerX + verticalOffset is the same centre y that onDraw computes.
            canvas.drawCircle(centerX, centerX + verticalOffset, innerBackgroundRadius, innerCirclePaint);
            if (recordingIconRadius == 0) {
                RectF recordingIcon = new RectF(centerX - recordingIconRadius, centerX - recordingIconRadius + verticalOffset, centerX + recordingIconRadius, centerX + recordingIconRadius + verticalOffset);
                canvas.drawRoundRect(recordingIcon, chamferWidth, chamferWidth, recordingPaint);
            } else {
                // While recording in split mode the icon is drawn as two bars with a 4dp gap, 2dp
                // on each side of the centre, and 3 px corners.
                if (recording && splitRecording) {
                    RectF leftIcon = new RectF(centerX - recordingIconRadius, centerX - recordingIconRadius + verticalOffset, centerX - dipToPx(getContext(), 2f), centerX + recordingIconRadius + verticalOffset);
                    canvas.drawRoundRect(leftIcon, 3, 3, recordingPaint);

                    RectF rightIcon = new RectF(centerX + dipToPx(getContext(), 2f), centerX - recordingIconRadius + verticalOffset, centerX + recordingIconRadius, centerX + recordingIconRadius + verticalOffset);

                    canvas.drawRoundRect(rightIcon, 3, 3, recordingPaint);
                } else {
                    RectF recordingIcon = new RectF(centerX - recordingIconRadius, centerX - recordingIconRadius + verticalOffset, centerX + recordingIconRadius, centerX + recordingIconRadius + verticalOffset);
                    canvas.drawRoundRect(recordingIcon, chamferWidth, chamferWidth, recordingPaint);
                }
            }
        } else {
            canvas.drawCircle(centerX, centerX, innerBackgroundRadius, innerCirclePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so wrap_content receives all the space the
        // parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Jumps back to home and the collapsed sizes without animating, and does nothing while already
     * ORIGIN.
     */
    public void resetState() {
        if (touchState != TouchState.ORIGIN) {
            touchState = TouchState.ORIGIN;
            expandAnimator.cancel();
            resetAnimator.cancel();
            setX(downX);
            setY(downY);
            setProgressCircleBgRadius(baseCircleBgRadius);
            setExpandedWidth(collapsedWidth);
            setTimeHeight(expandedTimeHeight);
            setInnerBackgroundRadius(innerRadiusMin);
            setWhiteCircleRadius(whiteCircleMinRadius);
        }
    }

    /**
     * "X" and "Y" resolve to View.setX and setY. All the animators run together for 300 ms except
     * the icon, which takes 100 ms.
     */
    private void animateBackToStart(Float currentX, Float currentY) {
        animationEnded = false;
        expandAnimator.cancel();
        resetAnimator.cancel();

        // 第一个动画：移动按钮
        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(this, "X", currentX, downX).setDuration(300);
        ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(this, "Y", currentY, downY).setDuration(300);

        // 第二个动画：缩小进度圆背景
        ObjectAnimator circleBgAnimator = ObjectAnimator.ofFloat(this,
                "progressCircleBgRadius", expandedCircleBgRadius, baseCircleBgRadius).setDuration(300);

        // 第三个动画：调整宽度和高度
        ObjectAnimator widthAnimator = ObjectAnimator.ofFloat(this, "expandedWidth",
                expandedWidthMax, collapsedWidth).setDuration(300);

        ObjectAnimator timeHeightAnimation = ObjectAnimator.ofFloat(this, "timeHeight", collapsedTimeHeight, expandedTimeHeight).setDuration(300);

        ObjectAnimator whiteCircleAnimator = ObjectAnimator.ofFloat(this, "whiteCircleRadius",
                whiteCircleMaxRadius, whiteCircleMinRadius).setDuration(300);

        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(this, "recordingIconRadius",
                recordingIconMinRadius, recordingIconMaxRadius).setDuration(100);

        resetAnimator.playTogether(moveXAnimator, moveYAnimator, circleBgAnimator, widthAnimator, timeHeightAnimation, whiteCircleAnimator, iconAnimator);
        resetAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // Animator.cancel also delivers onAnimationEnd, so cancelling this set before it finishes
        // still calls onRecordStart once.
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!animationEnded) {
                    recordStateListener.onRecordStart();
                }
                animationEnded = true;
            }
        });

        resetAnimator.start();
    }

    /**
     * Example: with maxProgress 120, current 0.5 gives play time 60 and current 1.3 gives 120.
     * Segment boundaries past the new progress are then dropped, so rewinding removes their gaps.
     */
    public void setCurrent(float current) {
        currentProgress = current;
        if (current > 1) {
            currentPlayTime = maxProgress;
        } else {
            currentPlayTime = maxProgress * current;
        }
        removeTicksBeyondProgress();
        invalidate();
    }

    /**
     * ObjectAnimator calls these setters through their property strings, so renaming one detaches
     * its animation.
     */
    public void setInnerBackgroundRadius(float radius) {
        this.innerBackgroundRadius = radius;
        invalidate();
    }

    public void setProgressCircleBgRadius(float radius) {
        circleBgRadius = radius;
        invalidate();
    }

    public void setExpandedWidth(float width) {
        this.expandedWidth = width;
        invalidate();
    }


    public void setTimeHeight(float timeHeight) {
        this.timeHeight = timeHeight;
    }

    public void setRecordingIconRadius(float radius) {
        this.recordingIconRadius = radius;
        invalidate();
    }

    public void setWhiteCircleRadius(float radius) {
        this.whiteCircleRadius = radius;
        invalidate();
    }

    public void setOnRecordStateChangedListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Starts at progress 0 with no split icon and timeScale 1.
     */
    public void startRecording(int maxProgress) {
        startRecordingFrom(0.0F, maxProgress, false, DEFAULT_ZOOM_LEVEL);
    }

    /**
     * A non-positive maxProgress, or a startProgress outside 0 to maxProgress, is ignored with
     * nothing changed. Otherwise a progress above 0 is stored as a segment boundary, so the
     * resumed part is drawn after a gap.
     */
    public void startRecordingFrom(float startProgress, int maxProgress, boolean splitRecording, float zoomLevel) {
        if (maxProgress <= 0) {
            return;
        }
        if (startProgress < 0 || startProgress > maxProgress) {
            return;
        }
        timeScale = zoomLevel;
        this.splitRecording = splitRecording;
        recording = true;
        if (currentProgress > 0) {
            progressSegments.add(currentProgress);
        }
        this.maxProgress = maxProgress;
    }

    private void removeTicksBeyondProgress() {
        if (progressSegments.isEmpty()) {
            return;
        }
        // Walks backwards so each removal leaves the indices still to visit unchanged.
        for (int i = progressSegments.size() - 1; i >= 0; i--) {
            if (progressSegments.get(i) > currentProgress) {
                progressSegments.remove(i);
            }
        }
    }


    public void stopRecording() {
        // Pause dots and the split icon depend on recording, so both go away on the next draw;
        // segments stay.
        recording = false;
        invalidate();
    }


    /**
     * 设置暂停标记
     */
    public void setPauseMark(int mark) {
        // Accepts 1 through maxProgress. A rejected value only clears the flag, so the dot
        // disappears from the next redraw on.
        if (mark <= 0 || mark > maxProgress) {
            hasPauseMark = false;
        } else {
            pauseMark = mark;
            hasPauseMark = true;
            invalidate();
        }
    }

    private int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    public void setTickMark(int tickMark) {
        //设置标记的时候
        if (tickMark <= 0 || tickMark > maxProgress) {
            hasTickMark = false;
        } else {
            hasTickMark = true;
            this.tickMark = tickMark;
            invalidate();
        }
    }


    /**
     * ORIGIN is idle, LONG_CLICK is set by LongPressHandler after a 200 ms hold, and SINGLE_CLICK
     * lasts only within ACTION_UP.
     */
    public enum TouchState {
        SINGLE_CLICK,
        LONG_CLICK,
        ORIGIN,
    }

    /**
     * onRecordStart comes on a debounced press and after the return animation ends, onRecordFinish
     * on a zoomable long-press release, and onSlideOffset during upward drags.
     */
    public interface RecordStateListener {
        /**
         * 开始录制
         */
        void onRecordStart();

        /**
         * 结束录制
         */
        void onRecordFinish();

        /**
         * 滑动回调
         *
         * @param slideOffset 最大为90度
         */
        void onSlideOffset(int slideOffset);
    }
}
