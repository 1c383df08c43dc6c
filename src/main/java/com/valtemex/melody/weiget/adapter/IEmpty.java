package com.valtemex.melody.weiget.adapter;

/**
 * A list's empty page, which shows either the no-data state or the load-error state.
 */
public interface IEmpty {

    void showEmpty();

    void showError();

    /**
     * The refresh button of the error state.
     */
    void showRefreshBtn(boolean show);

    /**
     * The small refresh button of the no-data state.
     */
    void showRefreshSmallBtn(boolean show);

    void showEmptyText(boolean show);

    /**
     * Places the content in the page (see the list's alignment).
     */
    void rearrangePos();
}
