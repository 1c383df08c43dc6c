/*
 * Lays out RecyclerView items left to right in rows that wrap when the next item would pass the
 * parent width. onLayoutChildren scraps the attached views, then fetches, adds, measures and
 * places every adapter position in order. While it does so it tracks the running row width, the
 * top of the current row and the tallest item seen in that row. Every item is laid out on each
 * pass, not only the visible ones.
 */
package com.valtemex.melody.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义布局管理器
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        //设置宽高度自适应
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first lets the recycler hand the same views back below, so repeated layout
        // passes do not add duplicate children.
        detachAndScrapAttachedViews(recycler);
        int sumWidth = 0;
        int sumHeight = 0;
        int curLineMaxHeight = 0;
        int parentWidth = getWidth();
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int eachHeight = getDecoratedMeasuredHeight(view);
            sumWidth += width;
            //考虑到行数
            //1.如果累加的长度超过了父容器的长度，需要换行布局,换行时，y轴的偏移量就需要多加 curLineMaxHeight 的值，自身偏移量rx为0
            if (sumWidth <= parentWidth) {
                // rx is the item's left edge. With a parent width of 300, items 100 and 120 wide
                // sit at 0-100 and 100-220.
                int rx = sumWidth - width;
                layoutDecorated(view, rx, sumHeight, sumWidth, sumHeight + eachHeight);
                //保存当前行最大的高度
                curLineMaxHeight = Math.max(curLineMaxHeight, eachHeight);
            } else {
                // curLineMaxHeight 为0时（还没有摆放过任何一行），取当前item的高度
                if (curLineMaxHeight == 0) {
                    curLineMaxHeight = eachHeight;
                }
                // The new row starts below the tallest item of the row before it. If that row held
                // items 40 and 60 high, the next row starts 60 further down.
                sumHeight += curLineMaxHeight;
                layoutDecorated(view, 0, sumHeight, width, sumHeight + eachHeight);
                // The wrapped item opens the new row, so its width and height reset the running
                // totals.
                sumWidth = width;
                curLineMaxHeight = eachHeight;
            }
        }
    }
}
