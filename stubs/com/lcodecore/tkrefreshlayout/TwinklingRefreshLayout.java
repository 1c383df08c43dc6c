/*
 * Stand-in for TwinklingRefreshLayout (the library is not served on Maven Central). The code only
 * switches its features: refresh and load-more off, over-scroll on. No caller sets a refresh
 * listener, so this stand-in has no refresh or load-more of its own; the switches are kept, and
 * over-scroll turns the children's over-scroll effect on (OVER_SCROLL_ALWAYS) or off.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {
    private boolean enableOverScroll = true;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
        for (int i = 0; i < getChildCount(); i++) {
            applyOverScroll(getChildAt(i));
        }
    }

    /** There is no refresh in this stand-in (see above), so there is nothing to switch. */
    public void setEnableRefresh(boolean enableRefresh) {
    }

    /** There is no load-more in this stand-in (see above), so there is nothing to switch. */
    public void setEnableLoadmore(boolean enableLoadmore) {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyOverScroll(child);
    }

    private void applyOverScroll(View child) {
        child.setOverScrollMode(enableOverScroll ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }
}
