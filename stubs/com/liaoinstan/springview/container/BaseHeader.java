/*
 * Stand-in for SpringView's BaseHeader (the library is not served on Maven Central): a header base
 * class with plain defaults, so a header only writes the callbacks it cares about.
 */
package com.liaoinstan.springview.container;

import android.view.View;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHander {

    public BaseHeader() {
    }

    /** 0: the SpringView uses the header view's measured height as the refresh limit. */
    @Override
    public int getDragLimitHeight(View rootView) {
        return 0;
    }

    /** 0: no maximum pull distance. */
    @Override
    public int getDragMaxHeight(View rootView) {
        return 0;
    }

    /** 0: while refreshing the header rests at the limit height. */
    @Override
    public int getDragSpringHeight(View rootView) {
        return 0;
    }

    /** The finger travels twice as far as the header is pulled. */
    @Override
    public float getMovePara() {
        return 2.0f;
    }

    @Override
    public SpringView.Type getType() {
        return SpringView.Type.FOLLOW;
    }

    @Override
    public void onPreDrag(View rootView) {
    }

    @Override
    public void onFinishDrag(View rootView) {
    }

    @Override
    public void onResetAnim() {
    }

    /** 0: no ending animation; the header goes back as soon as the refresh is finished. */
    @Override
    public int getEndingAnimTime() {
        return 0;
    }

    /** 0: the header stays where it is during the ending animation. */
    @Override
    public int getEndingAnimHeight(View rootView) {
        return 0;
    }

    @Override
    public void onEndingAnimStart() {
    }

    @Override
    public void onEndingAnimEnd() {
    }
}
