/*
 * Load-more footer for comment lists that inflates the comments layout, tints the loading, fail
 * and end texts, and pads the root view at the bottom. The constructor sets the color and padding
 * fields and setters can replace them. convert reads both on every bind, after the base binding.
 */
package com.valtemex.melody.weiget.adapter.loadmore;

import com.valtemex.melody.MainApplication;
import com.valtemex.melody.R;
import com.valtemex.melody.utils.DisplayUtil;
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder;

public class CommentsLoadMoreView extends LoadMoreView {

    private int mTextColor;
    private int mPaddingBottom;

    public CommentsLoadMoreView() {
        mTextColor = MainApplication.getInstance().getResources().getColor(R.color.text_color_grey_8F92A1);
        // Default bottom padding, in pixels as View.setPadding expects.
        mPaddingBottom = DisplayUtil.dp2px(40);
    }

    @Override
    public void convert(BaseQuickViewHolder holder) {
        super.convert(holder);
        holder.setTextColor(R.id.tv_loading, mTextColor);
        holder.setTextColor(R.id.tv_fail, mTextColor);
        holder.setTextColor(R.id.tv_end, mTextColor);

        // Left, top and right padding are reset to zero on each bind, so only the bottom value is
        // kept.
        holder.getView(R.id.load_more_root).setPadding(0, 0, 0, mPaddingBottom);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_comments;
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
     * Set the bottom padding of the load more view
     *
     * @param mPaddingBottom paddingBottom
     */
    public void setLoadMorePaddingBottom(int mPaddingBottom) {
        // The value is in pixels, and a change shows on the next convert.
        this.mPaddingBottom = mPaddingBottom;
    }

    /**
     * Set the item font color
     *
     * @param mTextColor textColor
     */
    public void setTextColor(int mTextColor) {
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
