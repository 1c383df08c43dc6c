/*
 * Stand-in for MagicIndicator's WrapPagerIndicator (the library is not served on Maven Central): a
 * filled capsule around the selected title's content (plus the paddings) that slides to the next
 * title while paging.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * onPageScrolled slides each padded edge of the capsule in a straight line from the current
 * title's content toward the next one's by positionOffset, and onDraw rounds it by half its
 * height. Unlike MagicIndicator's class, this stub has no settable radius and no start or end
 * interpolators.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int horizontalPadding;
    private int verticalPadding;
    private List<PositionData> positionDataList;

    public WrapPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        horizontalPadding = UIUtil.dip2px(context, 10);
        verticalPadding = UIUtil.dip2px(context, 6);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionDataList, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionDataList, position + 1);
        rect.left = current.mContentLeft - horizontalPadding
                + (next.mContentLeft - current.mContentLeft) * positionOffset;
        rect.right = current.mContentRight + horizontalPadding
                + (next.mContentRight - current.mContentRight) * positionOffset;
        rect.top = current.mContentTop - verticalPadding
                + (next.mContentTop - current.mContentTop) * positionOffset;
        rect.bottom = current.mContentBottom + verticalPadding
                + (next.mContentBottom - current.mContentBottom) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
