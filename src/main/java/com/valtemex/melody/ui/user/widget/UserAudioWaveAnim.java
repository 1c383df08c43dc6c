/*
 * Draws five vertical bars with rounded ends and random lengths, centred on the view's horizontal
 * midline, and redraws them about every 200ms. onMeasure supplies the height. onDraw picks new
 * lengths and posts a message to refreshHandler, whose handler invalidates the view and so
 * triggers the next onDraw. start and stop flip the running flag and visibility, which keep or
 * break this loop.
 */
package com.valtemex.melody.ui.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtemex.melody.R;
import com.valtemex.melody.utils.DisplayUtil;

import app.profile.bgpic.dialog.RectMargins;

import java.util.Random;

/**
 * Description 音波动画
 */
public class UserAudioWaveAnim extends View {

    private Paint paint;

    /**
     * Taken from the height spec size, not the final measured height. onDraw needs it above 0,
     * because Random.nextInt throws for a bound of 0.
     */
    private int viewHeight; // 控件的高
    private int randomHeight;

    /**
     * These two fields together set the spacing between bar centres. For example, if dp2px(2)
     * gives 4px, the bars sit 8px apart.
     */
    private final int gap = DisplayUtil.dp2px(2.0F);
    private final int strokeWidth = DisplayUtil.dp2px(2.0F);
    public boolean running = true;

    /**
     * Reused holders for each bar's end points: left and right carry the bar's x, while top and
     * bottom carry its two y values.
     */
    public RectMargins wave1 = new RectMargins();
    public RectMargins wave2 = new RectMargins();
    public RectMargins wave3 = new RectMargins();
    public RectMargins wave4 = new RectMargins();
    public RectMargins wave5 = new RectMargins();

    private Random random;

    public UserAudioWaveAnim(Context context) {
        super(context);
        initPaint();
    }

    public UserAudioWaveAnim(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 更新点坐标
     * @param rectMargins
     * @param centerX
     */
    private RectMargins updateWavePoint(Canvas canvas, RectMargins rectMargins, int centerX, int height, int randomHeight) {
        // 分割成两部分
        double midPoint = height / 2.0;
        // Centres a bar of length randomHeight on the middle of height, writes it into the given
        // holder and returns that holder. Example: height 40 and length 10 give top 15 and bottom
        // 25; height 41 and length 9 give 20.5 minus and plus 4.5, truncated to 16 and 25.
        double midWavePoint = randomHeight / 2.0;
        rectMargins.setLeft(centerX);
        rectMargins.setTop((int) (midPoint - midWavePoint));
        rectMargins.setRight(centerX);
        rectMargins.setBottom((int) (midPoint + midWavePoint));
        return rectMargins;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.pink_f6a7d7));
        paint.setStyle(Paint.Style.FILL);//设置画笔风格
        paint.setStrokeWidth(strokeWidth);//画笔粗细
        paint.setDither(true); // 防抖动
        paint.setAntiAlias(true);//消除锯齿
        random = new Random();
    }

    /**
     * Once GONE the view is not drawn, so onDraw stops posting; a message already queued leads to
     * at most one more invalidate.
     */
    public void stop() {
        running = false;
        setVisibility(GONE);
    }

    /**
     * invalidate restarts the loop, because the next onDraw sees running as true and posts again.
     */
    public void start() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This local shadows the field, and bar x positions are this step times 1 to 5. Each
        // nextInt(viewHeight) yields 0 to viewHeight-1, so a bar never spans the full height.
        int gap = strokeWidth + this.gap;
        // 线条间隔距离均匀对称

        randomHeight = random.nextInt(viewHeight);
        wave1 = updateWavePoint(canvas, wave1, gap * 1,viewHeight, randomHeight);

        randomHeight = random.nextInt(viewHeight);
        wave2 = updateWavePoint(canvas, wave2, gap * 2,viewHeight, randomHeight);

        randomHeight = random.nextInt(viewHeight);
        wave3 = updateWavePoint(canvas, wave3, gap * 3,viewHeight, randomHeight);

        randomHeight = random.nextInt(viewHeight);
        wave4 = updateWavePoint(canvas, wave4, gap * 4,viewHeight, randomHeight);

        randomHeight = random.nextInt(viewHeight);
        wave5 = updateWavePoint(canvas, wave5, gap * 5,viewHeight, randomHeight);

        canvas.save();
        // Filled circles of radius strokeWidth/2 at both ends round off the line, whose ends would
        // otherwise be square.
        canvas.drawCircle(wave1.getLeft(),wave1.getTop(), (float)(strokeWidth / 2.0),paint);
        canvas.drawLine(wave1.getLeft(),wave1.getTop(), wave1.getRight(), wave1.getBottom(), paint);
        canvas.drawCircle(wave1.getRight(),wave1.getBottom(), (float)(strokeWidth / 2.0),paint);

        canvas.drawCircle(wave2.getLeft(),wave2.getTop(), (float)(strokeWidth / 2.0),paint);
        canvas.drawLine(wave2.getLeft(),wave2.getTop(), wave2.getRight(), wave2.getBottom(), paint);
        canvas.drawCircle(wave2.getRight(),wave2.getBottom(), (float)(strokeWidth / 2.0),paint);

        canvas.drawCircle(wave3.getLeft(),wave3.getTop(), (float)(strokeWidth / 2.0),paint);
        canvas.drawLine(wave3.getLeft(),wave3.getTop(), wave3.getRight(), wave3.getBottom(), paint);
        canvas.drawCircle(wave3.getRight(),wave3.getBottom(), (float)(strokeWidth / 2.0),paint);

        canvas.drawCircle(wave4.getLeft(),wave4.getTop(), (float)(strokeWidth / 2.0),paint);
        canvas.drawLine(wave4.getLeft(),wave4.getTop(), wave4.getRight(), wave4.getBottom(), paint);
        canvas.drawCircle(wave4.getRight(),wave4.getBottom(), (float)(strokeWidth / 2.0),paint);

        canvas.drawCircle(wave5.getLeft(),wave5.getTop(), (float)(strokeWidth / 2.0),paint);
        canvas.drawLine(wave5.getLeft(),wave5.getTop(), wave5.getRight(), wave5.getBottom(), paint);
        canvas.drawCircle(wave5.getRight(),wave5.getBottom(), (float)(strokeWidth / 2.0),paint);

        canvas.restore(); // 有效范围为 save() 和 restore()之间

        // Every draw while running schedules one refresh 200ms later, giving roughly five frames
        // per second.
        if (running) {
            refreshHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Bound to the main looper, so the invalidate in handleMessage runs on the UI thread.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
