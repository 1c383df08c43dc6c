/*
 * Draws an animated wave as a chain of quadratic curves. onMeasure builds points a quarter
 * wavelength apart, cycling through midline, below the midline, midline and above it. Each advance
 * moves them all right by WAVE_STEP and redraws. Once the total shift reaches a wavelength,
 * resetPoints puts them back at their starting x, and the shape lines up because it repeats every
 * wavelength. Advances come either from a Timer that posts to the handler every 10 ms
 * (startWave/stopWave) or from a three-second ValueAnimator (beginAnimation).
 */
package com.valtemex.melody.weiget.ui.login;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.melody.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WaveView extends View {
    /**
     * Pixels every point moves right per advance. For a width of 1000 the wavelength is 500, so
     * phase wraps after 295 advances (295 × 1.7 = 501.5).
     */
    public static final float WAVE_STEP = 1.7F;
    public Handler handler;

    private float phase;

    private int width;
    private int height;
    private float midY;

    private float amplitude = 80F;
    private float wavelength = 200F;
    private float offset;

    private Timer timer;
    private Paint strokePaint;
    private Paint textPaint;
    private List<WavePoint> points;
    private Path path;

    private boolean initialized = false;


    private TickTask tickTask;//计时器任务，负责定时重绘

    public class TickTask extends TimerTask {


        public Handler handler;

        public TickTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // This runs on the Timer's own thread, so it only posts a message. The handler then
            // runs advance on the thread that created the view.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public class WavePoint {
        private float x, y;

        public WavePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    public WaveView(Context context) {
        super(context);
        // Each constructor builds the same handler, which turns every posted tick into one advance
        // step.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaveView.this.advance();
            }
        };
        initialize();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaveView.this.advance();
            }
        };

        initialize();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaveView.this.advance();
            }
        };

        initialize();
    }

    private void onAnimationFrame(ValueAnimator beginAnimation, ValueAnimator updatedAnimation) {
        ((Float) beginAnimation.getAnimatedValue()).floatValue();
        advance();
    }

    private void advance() {
        phase += WAVE_STEP;
        // Keeps the midline at zero or below within the view if midY is ever negative.
        if (midY < 0) {
            midY = 0;
        }
        offset += WAVE_STEP;
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setX(points.get(i).getX() + WAVE_STEP);
            // Rewriting y by index restores the same midline, below, midline, above pattern that
            // onMeasure assigned.
            switch (i % 4) {
                case 0:
                    points.get(i).setY(midY);
                    break;
                case 1:
                    points.get(i).setY(midY + amplitude);
                    break;
                case 2:
                    points.get(i).setY(midY);
                    break;
                case 3:
                    points.get(i).setY(midY - amplitude);
                    break;
            }
        }
        // Points four indices apart share a y, so moving every x back to its start after about one
        // wavelength of travel keeps the curve's shape.
        if (phase >= wavelength) {
            phase = 0;
            resetPoints();
        }
        invalidate();
    }

    private void initialize() {
        points = new ArrayList<>();

        timer = new Timer();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStrokeWidth(DisplayUtil.dp2px(1f));

        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30f);
        path = new Path();

        // Renders this view through a software layer using the stroke paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        path.reset();
        //1.移动当前目标点到第一个坐标点(第零个坐标点)
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        //绘制路径
        for (int i = 0; i < points.size() - 2; i = i + 2) {
            // Even-indexed points lie on the curve and odd ones are control points. A crest whose
            // control sits at midY ± amplitude therefore reaches only amplitude/2 from the middle.
            // Stepping by two up to size − 2 keeps i + 2 in range. Drawing needs points already
            // filled by onMeasure.
            path.quadTo(points.get(i + 1).getX(), points.get(i + 1).getY(), points.get(i + 2).getX(), points.get(i + 2).getY());
        }
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Points are built only on the first measure; later measures with a new size do not
        // rebuild them.
        if (!initialized) {
            initialized = true;
            height = getMeasuredHeight();
            width = getMeasuredWidth();
            // This is integer division, so an odd height rounds the midline down.
            midY = height / 2;

            //波峰及波长
            amplitude = height / 4F;
            wavelength = width * 0.5F;
            offset = -wavelength;
            // Since wavelength is half the width, width / wavelength is 2, so count = round(2.5) =
            // 3. That gives 3·4 + 1 + 4 = 17 points spanning x from −wavelength to 3·wavelength,
            // which is −500 to 1500 for width 1000. This covers the view while the points slide
            // one wavelength to the right.
            int count = (int) Math.round((width / wavelength) + 0.5);
            for (int i = 0; i < count * 4 + 1 + 4; i++) {
                float x = (i * wavelength / 4) - wavelength;
                float y = 0f;
                switch (i % 4) {
                    case 0:
                        y = midY;
                        break;
                    case 1:
                        y = midY + amplitude;
                        break;
                    case 2:
                        y = midY;
                        break;
                    case 3:
                        y = midY - amplitude;
                        break;
                }
                points.add(new WavePoint(x, y));
            }
        }
    }

    private void resetPoints() {
        offset = -wavelength;
        for (int i = 0; i < points.size(); i++) {
            WavePoint point = points.get(i);
            float x = (i * wavelength / 4) - wavelength;
            point.setX(x);
        }
    }

    /**
     * 启动一个3秒的动画，每次更新时推进一次波形
     */
    public void beginAnimation() {
        ValueAnimator beginAnimation = ValueAnimator.ofFloat(0, 1);
        beginAnimation.setDuration(3 * 1000);
        beginAnimation.start();
        // The animator runs from 0 to 1 over three seconds, and each update frame calls one
        // advance, separately from the Timer.
        beginAnimation.addUpdateListener(updatedAnimation -> onAnimationFrame(beginAnimation, updatedAnimation));
    }

    /**
     * 停止定时推进波形
     */
    public void stopWave() {
        // Only the task is cancelled; the Timer stays alive for a later startWave.
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // tickTask is non-null only if startWave ran with no stopWave after it, so reattaching
        // resumes the wave only in that case.
        if (tickTask != null) {
            startWave();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling ends the Timer's thread; startWave creates a new Timer when it finds none.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开始每10ms定时推进波形
     */
    public void startWave() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        //不允许多个timer存在
        tickTask = new TickTask(handler);
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick runs at once, then every 10 ms after that.
        timer.schedule(tickTask, 0, 10);
    }
}
