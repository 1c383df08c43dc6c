/*
 * A ScrollView whose height can be capped by a dimension read from its styled attributes. Below
 * the cap it wraps its content. Once the content is taller, it stays at the cap and scrolls.
 */
package com.valtemex.melody.ui.user.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.valtemex.melody.R;

/**
 * Description  这是一个控制 最大高度的scroll View
 * 当达到最大高度的时候，会自动出现滚动条
 * 如果没达到，则是包裹内容的scroll View
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        applyAttributes(context, set);
    }

    /**
     * Reads index 0 of the MaxHeightScrollView styleable. When that attribute is absent, the
     * current maxHeight (0 at construction) is kept. A MATCH_PARENT or WRAP_CONTENT value comes
     * back negative, so neither one caps anything.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Read the max height from the xml attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        int index = 0;
        maxHeight = a.getLayoutDimension(index, maxHeight);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modifiedHeightSpec = heightMeasureSpec;
        // A positive cap replaces the parent's height spec entirely with AT_MOST maxHeight. So a
        // 300px cap under an EXACTLY 500px parent measures at most 300px.
        if (maxHeight > 0) modifiedHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, modifiedHeightSpec);
    }
}
