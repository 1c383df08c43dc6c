/*
 * Draws the page indicator as a row of rounded bars, taking every size and colour from the shared
 * config. onMeasure sizes the view to exactly that row, and onDraw walks the same widths and gaps
 * from left to right, so the two must stay in step. With one page or none the view measures 0 by 0
 * and draws nothing.
 */
package com.valtemex.melody.weiget.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.valtemex.melody.utils.DensityUtils;

/**
 * Banner indicator of the home page: one short bar per page, the bar of the current page longer
 * and white.
 */
public class BannerIndicator extends BaseBannerIndicator {

    private final RectF rect = new RectF();

    public BannerIndicator(Context context) {
        super(context);
        // A LinearLayout draws nothing of its own unless told to.
        setWillNotDraw(false);
        config.setNormalWidth(DensityUtils.dp2px(6));
        config.setSelectedWidth(DensityUtils.dp2px(12));
        config.setHeight(DensityUtils.dp2px(3));
        config.setRadius(DensityUtils.dp2px(2));
        config.setIndicatorSpace(DensityUtils.dp2px(4));
        config.setNormalColor(Color.parseColor("#66FFFFFF"));
        config.setSelectedColor(Color.WHITE);
    }

    /**
     * The parent's measure specs are not consulted; the size comes only from config.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = config.getIndicatorSize();
        if (count <= 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        // One bar is selected and every gap sits between two bars. Example: 4 pages at 6, 12 and 4
        // dp give 6·3 + 12 + 4·3 = 42 dp.
        int width = config.getNormalWidth() * (count - 1) + config.getSelectedWidth()
                + config.getIndicatorSpace() * (count - 1);
        setMeasuredDimension(width, config.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        float left = 0;
        float radius = config.getRadius();
        for (int i = 0; i < count; i++) {
            // Only the bar at the current position gets the wider size and the selected colour.
            boolean selected = i == config.getCurrentPosition();
            int width = selected ? config.getSelectedWidth() : config.getNormalWidth();
            paint.setColor(selected ? config.getSelectedColor() : config.getNormalColor());
            rect.set(left, 0, left + width, config.getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            // The next bar starts one gap after this bar's right edge.
            left += width + config.getIndicatorSpace();
        }
    }
}
