/*
 * Circular audio visualizer. On the first draw it places pointCount points on a circle. On each
 * draw with audio bytes present, it moves every point one stepSize toward a target pushed outward
 * by a sampled byte, closes the ring, and joins the points with cubic Bézier segments from
 * BezierSpline. init sizes the arrays and sets a fractional stepSize, which the first draw scales
 * by the view height.
 */
package com.valtemex.melody.weiget.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.curve.BezierSpline;
import app.curve.PaintStyle;
import app.curve.SpeedLevel;

public class BlobVisualizer extends BaseVisualizer {
    private static final int MIN_POINTS = 3;
    private static final int MAX_POINTS = 60;

    private float angleStep;
    private int radius;
    private int pointCount;
    private float stepSize;
    private Path path;
    private PointF[] points;
    private BezierSpline spline;

    public BlobVisualizer(Context context) {
        super(context);
    }

    public BlobVisualizer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlobVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateStepSize(SpeedLevel speed, boolean load) {
        int height = 1;
        if (load) {
            if (this.getHeight() > 0) {
                height = this.getHeight();
            } else {
                height = 1000;
            }
        }
        if (speed == SpeedLevel.SLOW) {
            this.stepSize = height * 0.003f;
        } else if (speed == SpeedLevel.MEDIUM) {
            this.stepSize = height * 0.006f;
        } else {
            this.stepSize = height * 0.01f;
        }

    }

    @Override
    public void init() {
        this.radius = -1;
        // For a density of 0.5 this gives 30 points and an angleStep of 12 degrees; any result
        // below 3 is raised to 3.
        this.pointCount = (int) (density * MAX_POINTS);
        if (this.pointCount < MIN_POINTS) {
            this.pointCount = MIN_POINTS;
        }
        this.angleStep = 360f / this.pointCount;
        // With load false the height factor is 1, so stepSize holds only 0.003, 0.006 or 0.01
        // until onDraw multiplies it by the height.
        this.updateStepSize(this.animSpeed, false);

        path = new Path();
        // The two extra slots hold copies of point 0 so the spline closes the ring.
        this.points = new PointF[pointCount + 2];

        for (int i = 0; i < this.points.length; i++) {
            points[i] = new PointF();
        }

        this.spline = new BezierSpline(this.points.length);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // angle 在两段循环之间共用
        double angle = 0.0;
        // After the first-draw loop, angle has reached pointCount × angleStep = 360 degrees, so
        // the audio loop starts in the same direction as point 0.
        if (this.radius == -1) {
            this.radius = getHeight() < getWidth() ? getHeight() : getWidth();
            // The resting radius is 65% of half the smaller side, e.g. 0.65 × 800 / 2 = 260 for a
            // view whose smaller side is 800.
            this.radius = (int) (this.radius * 0.65 / 2);

            this.stepSize = this.getHeight() * this.stepSize;

            for (int i = 0; i < this.pointCount; i++) {
                float x = (float) (this.getWidth() / 2 + this.radius * Math.cos(Math.toRadians(angle)));
                float y = (float) (this.getHeight() / 2 + this.radius * Math.sin(Math.toRadians(angle)));

                this.points[i].set(x, y);
                angle += this.angleStep;
            }
        }

        if (isVisualizationEnabled && rawAudioBytes != null) {
            if (rawAudioBytes.length == 0) {
                return;
            }
            float area;
            int maxHeight;
            this.path.rewind();
            for (int i = 0; i < this.pointCount; i++) {
                // Integer division picks evenly spaced samples. For 1024 bytes over 60 points the
                // spacing is 17, so point 0 reads byte 17 and point 59 reads byte 1020. An index
                // at or above 1024, or past the array length, adds no bulge.
                area = (float) Math.ceil(this.rawAudioBytes.length / this.pointCount * (i + 1));
                if (area < 1024 && area < this.rawAudioBytes.length) {
                    // Example: byte 64 gives 128 − 64 = 64, and on an 800-pixel-tall canvas 64 ×
                    // 200 / 128 = 100 pixels outward.
                    maxHeight = (byte) (-Math.abs(this.rawAudioBytes[(int) area]) + 128) * (canvas.getHeight() / 4) / 128;
                } else {
                    maxHeight = 0;
                }
                float x = (float) (this.getWidth() / 2 + (this.radius + maxHeight) * Math.cos(Math.toRadians(angle)));
                float y = (float) (this.getHeight() / 2 + (this.radius + maxHeight) * Math.sin(Math.toRadians(angle)));

                // Each frame moves a point a fixed stepSize toward its target instead of jumping
                // there, which smooths the motion between frames.
                if (x - this.points[i].x > 0) {
                    this.points[i].x += this.stepSize;
                } else {
                    this.points[i].x -= this.stepSize;
                }

                if (y - this.points[i].y > 0) {
                    this.points[i].y += this.stepSize;
                } else {
                    this.points[i].y -= this.stepSize;
                }

                angle += this.angleStep;
            }

            this.points[this.pointCount].set(this.points[0].x, this.points[0].y);
            this.points[this.pointCount + 1].set(this.points[0].x, this.points[0].y);
            this.spline.computeControlPoints(this.points);
            PointF[] control1 = this.spline.getFirstControls();
            PointF[] control2 = this.spline.getSecondControls();
            this.path.moveTo(this.points[0].x, this.points[0].y);

            for (int i = 0; i < control1.length; i++) {
                this.path.cubicTo(control1[i].x, control1[i].y, control2[i].x, control2[i].y, this.points[i + 1].x, this.points[i + 1].y);
            }

            if (this.paintStyle == PaintStyle.FILL) {
                // In fill mode the outline is closed off at the centre of the view.
                this.path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
            }

            canvas.drawPath(this.path, paint);
        }
        // The base class draws after this view's shape.
        super.onDraw(canvas);
    }

    @Override
    public void setAnimationSpeed(SpeedLevel speed) {
        super.setAnimationSpeed(speed);
        // Recomputed with the real view height once drawn; before that onDraw scales it.
        this.updateStepSize(speed, this.radius != -1);
    }
}
