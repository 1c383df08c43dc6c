/*
 * Draws a small rounded bar along the bottom of a MagicIndicator tab navigator and slides it
 * between tabs as the pager scrolls. The navigator hands over each tab's bounds through
 * onPositionDataProvide. onPageScrolled centres a bar of fixed width on the current and the next
 * tab, blends the two by the scroll offset and calls invalidate. dispatchDraw then paints the bar
 * below the child views with a shadow paint and a fill paint. Until position data and a scroll
 * event arrive, both rectangles stay empty.
 */
package com.valtemex.melody.weiget.indicator.magic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.valtemex.melody.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class ShadowBottomColorPagerIndicator extends FrameLayout implements IPagerIndicator {
    public float bottomMargin;
    public List<PositionData> positionDataList;
    public float shadowPaddingTop;

    public ShadowBottomColorPagerIndicator(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShadowBottomColorPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowBottomColorPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShadowBottomColorPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private float cornerRadius;
    private int fillColor;
    private int shadowColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();
    private float lastOffset = 0;
    private RectF rect = new RectF();
    /**
     * onPageScrolled gives startRect and endRect the same coordinates; startRect is drawn with the
     * shadow paint and endRect with the fill paint.
     */
    private RectF startRect = new RectF();
    private RectF endRect = new RectF();
    public Paint fillPaint;
    public Paint shadowPaint;
    public float edgeInset;
    private int horizontalInset;
    private int topOffset;


    private int bottomOffset;
    private int indicatorWidth;
    private int indicatorHeight;

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept by reference and read again on every scroll event.
        positionDataList = dataList;
    }

    /**
     * 绘制指示器
     */

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing the indicator before the children keeps the tab labels on top of the bar.
        drawIndicator(canvas);
        super.dispatchDraw(canvas);
    }


    private void drawIndicator(Canvas canvas) {
        fillPaint.setColor(fillColor);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // The shadow shape goes down first so the fill drawn over the same rectangle covers it.
        // Only the part shifted by shadowDy and blurred by shadowRadius stays visible.
        canvas.drawRoundRect(startRect, cornerRadius, cornerRadius, shadowPaint);
        canvas.drawRoundRect(endRect, cornerRadius, cornerRadius, fillPaint);
    }

    private void init(Context context){
        shadowRadius =UIUtil.dip2px(context, 4.0);
        cornerRadius = UIUtil.dip2px(context,2.0);
        shadowColor = 0x00000000;
        fillColor = context.getResources().getColor(R.color.main_purple_694bff);
        shadowDy = UIUtil.dip2px(context, 2.0);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        shadowPaint.setColor(shadowColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
        bottomMargin = UIUtil.dip2px(context, 16.0);
        shadowPaddingTop = UIUtil.dip2px(context, 4.0);
        indicatorHeight = UIUtil.dip2px(context, 12.0);
        indicatorWidth = UIUtil.dip2px(context,26.0);
        topOffset = UIUtil.dip2px(context,8.0);
        bottomOffset = UIUtil.dip2px(context,0.0);
        horizontalInset = UIUtil.dip2px(context,4.0);
        // Software rendering lets the shadow layer on a rounded rectangle show on Android versions
        // whose hardware renderer draws shadow layers only for text.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }


    /**
     * 更新位置数据
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing is positioned until position data arrives through onPositionDataProvide, so scroll events before
        // that draw nothing.
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionDataList, position);

        PositionData next = FragmentContainerHelper.getImitativePositionData(positionDataList, position + 1);

        // Each bar is centred on its tab. For a tab with mLeft 100, width 80 and an indicatorWidth
        // of 26, startLeft is 100+27=127 and startRight is 100+53=153.
        float startLeft = current.mLeft+(current.width()-indicatorWidth)/2;
        float endLeft = next.mLeft+ (next.width()-indicatorWidth)/2;
        float startRight = current.mLeft+ (current.width()+indicatorWidth)/2;
        float endRight = next.mLeft+(next.width()+indicatorWidth)/2;

        // Both edges move from the current tab's bar toward the next by the interpolated offset,
        // inset by horizontalInset on each side. With the next tab at mLeft 200 and width 80, an
        // inset of 4 and an offset of 0.5, left is 127+4+100*0.5=181 and right is 153-4+50=199.
        startRect.left = startLeft+horizontalInset + (endLeft-startLeft)*startInterpolator.getInterpolation(positionOffset);
        startRect.right = startRight-horizontalInset + (endRight-startRight)*endInterpolator.getInterpolation(positionOffset);
        // The bar's top sits indicatorHeight minus topOffset above the bottom and its bottom sits
        // bottomOffset above it. With the defaults that makes it the bottom 4dp of the view.
        startRect.top = getHeight()-indicatorHeight+ topOffset;
        startRect.bottom = getHeight()-bottomOffset;

        endRect.left = startLeft+horizontalInset + (endLeft-startLeft)* startInterpolator.getInterpolation(positionOffset);
        endRect.right = startRight-horizontalInset + (endRight-startRight)* endInterpolator.getInterpolation(positionOffset);
        endRect.top = getHeight()-indicatorHeight+ topOffset;
        endRect.bottom = getHeight()-bottomOffset;

        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public float getmDy() {
        return shadowDy;
    }

    /**
     * drawIndicator reapplies the shadow layer on every draw, so a new shadowDy shows at the next
     * redraw.
     */
    public void setmDy(float mDy) {
        shadowDy = mDy;
    }

}
