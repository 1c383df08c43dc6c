/*
 * A LinearLayoutManager whose onMeasure sizes the RecyclerView to fit all of its items rather than
 * the viewport. When the adapter has items, each position is fetched from the recycler and
 * measured. The spec width and the summed child heights become the measured size. With no items
 * the normal LinearLayoutManager measurement runs.
 */
package com.valtemex.melody.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按子view高度累加来测量自身高度的LinearLayoutManager
 */
public class FixLinearLayoutManager extends LinearLayoutManager {

    public FixLinearLayoutManager(Context context) {
        super(context);
    }

    public FixLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        // This counts every item, so large lists fetch and measure every view on each measure
        // pass.
        int count = state.getItemCount();
        if ( count > 0 ) {
            int sumHeight = 0;
            int sumWidth = 0;
            for (int i = 0; i < count; i++) {
                // Each loop measures the item at its own position, so the heights are summed.
                View view = recycler.getViewForPosition(i);
                if(view !=null) {
                    measureChild(view, widthSpec, heightSpec);
                    // 迭代的获取子view的宽高,计算出RecyclerView最终的宽高
                    int measureWidth = View.MeasureSpec.getSize(widthSpec);
                    int measuredHeight = view.getMeasuredHeight();
                    sumWidth = sumWidth > measureWidth ? sumWidth : measureWidth;
                    sumHeight += measuredHeight;
                }
                // Called on each iteration, so the call after the last item leaves the totals for
                // all items.
                setMeasuredDimension(sumWidth, sumHeight);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
