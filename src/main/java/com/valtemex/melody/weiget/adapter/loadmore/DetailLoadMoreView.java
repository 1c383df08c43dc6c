/*
 * Load-more footer bound to the reply layout, using the same loading, fail and end view ids as the
 * other footers. Its status texts share one grey color, which every convert call applies after the
 * base binding.
 */
package com.valtemex.melody.weiget.adapter.loadmore;

import com.valtemex.melody.MainApplication;
import com.valtemex.melody.R;
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder;

public class DetailLoadMoreView extends LoadMoreView {

    private int mTextColor;

    public DetailLoadMoreView() {
        // The default color comes from application resources, so the application instance must
        // exist before construction.
        mTextColor = MainApplication.getInstance().getResources().getColor(R.color.text_color_grey_8F92A1);
    }

    @Override
    public void convert(BaseQuickViewHolder holder) {
        super.convert(holder);
        holder.setTextColor(R.id.tv_loading, mTextColor);
        holder.setTextColor(R.id.tv_fail, mTextColor);
        holder.setTextColor(R.id.tv_end, mTextColor);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_reply;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_end_view;
    }

    /**
     * Set the item font color
     *
     * @param mTextColor textColor
     */
    public void setTextColor(int mTextColor) {
        // This affects only later convert calls, and holders that are already bound keep their
        // color.
        this.mTextColor = mTextColor;
    }

    /**
     * Get the item font color
     *
     * @return textColor
     */
    public int getTextColor() {
        return mTextColor;
    }
}
