/*
 * Banner page indicator base that keeps the page count, current position and scroll fraction in an
 * IndicatorConfig and a scrollOffset field, and asks for a redraw or relayout when the banner
 * reports changes; it has no drawing code of its own. The banner fetches it through
 * getIndicatorView and then feeds it the page callbacks.
 */
package com.valtemex.melody.weiget.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseBannerIndicator extends LinearLayout implements Indicator {
    public IndicatorConfig config;
    public Paint paint;
    public float scrollOffset;

    public BaseBannerIndicator(Context context) {
        this(context, null);
        // The one- and two-argument constructors chain into the three-argument one, which already
        // sets horizontal orientation.
        setOrientation(HORIZONTAL);
    }

    public BaseBannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(HORIZONTAL);
    }

    public BaseBannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config = new IndicatorConfig();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        // The second setColor replaces the transparent one, so the paint ends up with the config's
        // normal color.
        paint.setColor(config.getNormalColor());
        setOrientation(HORIZONTAL);
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    @NonNull
    @Override
    public View getIndicatorView() {
        // The indicator gets FrameLayout params only when the config says to attach it to the
        // banner; otherwise its existing layout params stay as they are.
        if (config.isAttachToBanner()) {
            // attach到banner时，需要为indicator提供layoutParams
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity values other than the three directions leave lp.gravity at the FrameLayout
            // default, so the indicator is then not pinned to the bottom.
            switch (config.getGravity()) {
                case IndicatorConfig.Direction.LEFT:
                    lp.gravity = Gravity.BOTTOM | Gravity.START;
                    break;
                case IndicatorConfig.Direction.CENTER:
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    break;
                case IndicatorConfig.Direction.RIGHT:
                    lp.gravity = Gravity.BOTTOM | Gravity.END;
                    break;
            }
            lp.leftMargin = config.getMargins().leftMargin;
            lp.rightMargin = config.getMargins().rightMargin;
            lp.topMargin = config.getMargins().topMargin;
            lp.bottomMargin = config.getMargins().bottomMargin;
            setLayoutParams(lp);
        }
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This is the fraction of the way from position to the next page, from 0 up to but not
        // including 1. It only changes what is drawn, so a redraw is enough.
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        config.setCurrentPosition(position);
        invalidate();
    }

    @Override
    public void onPageChanged(int count, int position) {
        config.setIndicatorSize(count);
        config.setCurrentPosition(position);
        // A new count can change the width the indicator needs, so a full relayout is requested
        // rather than just a redraw.
        requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no op
    }
}
