/*
 * Draws a WebView whose top two corners are cut round. Each draw renders the page into an
 * offscreen layer the size of the visible area, paints corner paths with a DST_OUT paint that
 * clears the page under them, and restores the layer so only the rounded result reaches the
 * screen. The geometry uses the size from onMeasure, the scroll offset captured in draw and
 * cornerRadius.
 */
package com.valtemex.melody.ui.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.hyphenate.util.DensityUtil;

@Deprecated
public class CircleWebView extends WebView {
    /**
     * Default of 20 dp converted to pixels; setRadius takes pixels and applies on the next draw.
     */
    private float cornerRadius = DensityUtil.dip2px(getContext(), 20);
    private Paint bitmapPaint;
    private Paint cornerPaint;
    private int viewWidth;
    private int viewHeight;

    /**
     * Captured once per draw so every corner path uses the same offset as the layer bounds.
     */
    private int scrollX;

    private int scrollY;


    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * 画圆角
     */

    private void drawTopLeftCorner(Canvas canvas) {
        Path topLeftCorner = new Path();
        topLeftCorner.moveTo(scrollX, cornerRadius);
        topLeftCorner.lineTo(scrollX, scrollY);
        topLeftCorner.lineTo(cornerRadius, scrollY);
        // The arc's square has sides twice the radius; starting at -90 degrees, the top point, and
        // sweeping -90 ends at the left point, so the closed path covers the corner outside the
        // curve.
        topLeftCorner.arcTo(new RectF(scrollX, scrollY, scrollX + cornerRadius * 2, scrollY + cornerRadius * 2), -90, -90);
        topLeftCorner.close();
        canvas.drawPath(topLeftCorner, cornerPaint);
    }

    /**
     * 画圆角
     */

    private void drawTopRightCorner(Canvas canvas) {
        Path topRightCorner = new Path();
        topRightCorner.moveTo(scrollX + viewWidth, scrollY + cornerRadius);
        topRightCorner.lineTo(scrollX + viewWidth, scrollY);
        topRightCorner.lineTo(scrollX + viewWidth - cornerRadius, scrollY);
        // With radius 20, width 300 and no scroll: down from (300,20) to (300,0), left to (280,0),
        // then the arc clockwise back to (300,20), enclosing the corner outside the curve.
        topRightCorner.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2, scrollY, scrollX + viewWidth, scrollY + cornerRadius * 2), -90, 90);
        topRightCorner.close();
        canvas.drawPath(topRightCorner, cornerPaint);
    }

    // 底部两个角的半径为0
    private void drawBottomLeftCorner(Canvas canvas) {
        Path bottomLeftCorner = new Path();
        // All points and the arc's bounds coincide, so this path encloses no area and nothing is
        // cleared.
        bottomLeftCorner.moveTo(scrollX, scrollY + viewHeight);
        bottomLeftCorner.lineTo(scrollX, scrollY + viewHeight);
        bottomLeftCorner.lineTo(scrollX, scrollY + viewHeight);
        bottomLeftCorner.arcTo(new RectF(scrollX, scrollY + viewHeight, scrollX, scrollY + viewHeight), 90, 90);
        bottomLeftCorner.close();
        canvas.drawPath(bottomLeftCorner, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path bottomRightCorner = new Path();
        bottomRightCorner.moveTo(scrollX + viewWidth, scrollY + viewHeight);
        bottomRightCorner.lineTo(scrollX + viewWidth, scrollY + viewHeight);
        bottomRightCorner.lineTo(scrollX + viewWidth, scrollY + viewHeight);
        bottomRightCorner.arcTo(new RectF(scrollX + viewWidth, scrollY + viewHeight, scrollX + viewWidth, scrollY + viewHeight), 0, 90);
        bottomRightCorner.close();
        canvas.drawPath(bottomRightCorner, cornerPaint);
    }

    /**
     * 初始化所有的画笔
     */
    private void initPaints(Context context) {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the page only where this paint is transparent, so the opaque corner paths
        // erase it; white matters only for its full alpha.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();

        // The layer covers only the visible area in scrolled coordinates, so the corner paths can
        // use scrolled coordinates and the layer size does not grow with the scroll offset.
        int layer = canvas.saveLayer(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight, bitmapPaint, Canvas.ALL_SAVE_FLAG);
        // The page must be in the layer first, since DST_OUT clears only pixels already there.
        super.draw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restoreToCount(layer);
    }

    /**
     * 记录测量后的宽高
     *
     * @param widthMeasureSpec  宽度方向上相应的测量值
     * @param heightMeasureSpec 高度方向上相应的测量值
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layer bounds and corner positions rest on these values, which stay zero until the
        // first measure.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setRadius(float radius) {
        cornerRadius = radius;
    }
}
