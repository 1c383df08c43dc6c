/*
 * Draws a filled background shape with a drop shadow behind a FrameLayout's children. Appearance
 * values come from XML attributes in the two-argument constructor or from the chainable with* and
 * set* methods. initPaints builds the two paints once, and drawShadow, called from dispatchDraw
 * before the children, reapplies the current color and shadow values on every frame. The shape is
 * a rounded rectangle for Side.ALL, or a path with one rounded side for TOP and LEFT, inset by the
 * view's padding.
 */
package com.valtemex.melody.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtemex.melody.R;

public class ShadowFrameLayout extends FrameLayout {

    /**
     * Both paints draw the same shape: shadowPaint first casts the blurred shadow, then
     * strokePaint paints the background color on top of it.
     */
    public Paint shadowPaint, strokePaint;

    private int shadowColor;

    private float shadowRadius;

    private float dx, dy, corner;

    private int shadowBackgroundColor;

    /**
     * Chooses which drawShadow branch builds the shape; it is read again on every draw.
     */
    private Side side = Side.ALL;

    /**
     * Inset in pixels, added on every side on top of the padding, for the rounded rectangle used
     * by Side.ALL.
     */
    private float shrink = 0;

    /**
     * Sides of the background shape that get rounded corners.
     */
    public enum Side {
        ALL, // four directions
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
    }

    /**
     * Reused by drawShadow for the TOP and LEFT shapes and reset before each rebuild, so outlines
     * do not pile up across frames.
     */
    public Path path = new Path();

    public ShadowFrameLayout(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads each attribute by its styleable index, and every value falls back to a default
        // when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowFrameLayout);
        shadowColor = ta.getColor(2, Color.BLACK);
        shadowRadius = ta.getDimension(6, 0);
        dx = ta.getDimension(4, 0);
        dy = ta.getDimension(5, 0);
        corner = ta.getDimension(3, 0);
        shadowBackgroundColor = ta.getColor(0, Color.TRANSPARENT);
        shrink = ta.getDimension(7, 0);
        // Maps the integer attribute to a Side. The default of 1 gives ALL, and a value outside 1
        // to 4 keeps the field's initial ALL.
        int side = ta.getInt(1, 1);
        switch (side) {
            case 1:
                this.side = Side.ALL;
                break;
            case 2:
                this.side = Side.TOP;
                break;
            case 3:
                this.side = Side.BOTTOM;
                break;
            case 4:
                this.side = Side.LEFT;
                break;
        }
        initPaints();
    }

    /**
     * Must run after the fields are set, because the paints copy the color and shadow values when
     * they are built.
     */
    private void initPaints() {
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(shadowBackgroundColor);
        // With FILL_AND_STROKE the 12 px stroke is centred on the outline, so the background fill
        // reaches 6 px past the shape on each side.
        strokePaint.setStrokeWidth(12);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Shadow layers on shapes are drawn by the software renderer, so the view is forced onto a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ShadowFrameLayout withCorner(float corner) {
        this.corner = corner;
        invalidate();
        return this;
    }

    public ShadowFrameLayout withDx(float dx) {
        this.dx = dx;
        invalidate();
        return this;
    }

    public ShadowFrameLayout withDy(float dy) {
        this.dy = dy;
        invalidate();
        return this;
    }

    public ShadowFrameLayout withShadowBackgroundColor(int color) {
        this.shadowBackgroundColor = color;
        invalidate();
        return this;
    }

    public ShadowFrameLayout withShrink(float shrink) {
        this.shrink = shrink;
        invalidate();
        return this;
    }

    /**
     * Draws the background and shadow first, so the children render on top of them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        drawShadow(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawShadow(Canvas canvas) {
        // Reapplied on each frame, so values changed through the setters take effect on the next
        // invalidate without rebuilding the paints.
        strokePaint.setColor(shadowBackgroundColor);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        // Example: a 200×100 view with padding 10 and shrink 4 gives the rect from (14,14) to
        // (186,86).
        RectF rect = new RectF(getPaddingLeft() + shrink, getPaddingTop() + shrink,
                getWidth() - getPaddingRight() - shrink, getHeight() - getPaddingBottom() - shrink);
        if (side == Side.ALL) {
            canvas.drawRoundRect(rect, corner, corner, shadowPaint);
            canvas.drawRoundRect(rect, corner, corner, strokePaint);
        } else if (side == Side.TOP) {
            // Traced with corner 20, no padding and a 100 px wide view: the left edge rises to y
            // 10, a quarter arc in the 20×20 box at the top left ends at (10,0), the top runs to x
            // 90, and the second arc ends at (100,10). The bottom corners stay square, and because
            // the arc boxes are corner wide, the visible radius is corner / 2.
            float r = corner;
            path.reset();
            path.moveTo(getPaddingLeft(), getHeight() - getPaddingBottom());
            path.lineTo(getPaddingLeft(), getPaddingTop() + r / 2);
            path.arcTo(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + r, getPaddingTop() + r, 180, 90, false);
            path.lineTo(getWidth() - getPaddingRight() - r / 2, getPaddingTop());
            path.arcTo(getWidth() - getPaddingRight() - r, getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + r, 270, 90, false);
            path.lineTo(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            path.lineTo(getPaddingLeft(), getHeight() - getPaddingBottom());
            path.close();
            canvas.drawPath(path, shadowPaint);
            canvas.drawPath(path, strokePaint);
        } else if (side == Side.LEFT) {
            float r = corner;
            path.reset();
            path.moveTo(getPaddingLeft() + r / 2, getHeight() - getPaddingBottom());
            // The oval spans the full content height and is corner wide. Sweeping 270 degrees from
            // its right point passes the bottom, left and top points, which gives a rounded left
            // end that finishes at (left + r/2, top).
            path.arcTo(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + r, getHeight() - getPaddingBottom(), 0, 270, false);
            path.lineTo(getWidth() - getPaddingRight(), getPaddingTop());
            path.lineTo(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            path.lineTo(getPaddingLeft() + r / 2, getHeight() - getPaddingBottom());
            path.close();
            canvas.drawPath(path, shadowPaint);
            canvas.drawPath(path, strokePaint);
        }
    }

    public float getCorner() {
        return corner;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShrink() {
        return shrink;
    }

    public ShadowFrameLayout withSide(Side side) {
        this.side = side;
        return this;
    }

    public void setShadowBackgroundColor(int shadowBackgroundColor) {
        this.shadowBackgroundColor = shadowBackgroundColor;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /**
     * Also pushes the new radius into shadowPaint at once; drawShadow reapplies the same values on
     * the next draw.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        invalidate();
    }
}
