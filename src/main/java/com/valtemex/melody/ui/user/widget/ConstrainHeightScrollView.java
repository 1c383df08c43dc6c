/*
 * A NestedScrollView whose height is always measured as at most 60dp. Content shorter than that is
 * wrapped, and taller content is held at 60dp and scrolls.
 */
package com.valtemex.melody.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.valtemex.melody.utils.DisplayUtil;

/**
 * Description  高度最多为60dp，内容放得下的时候按照WRAP_CONTENT的方式包裹
 */
public class ConstrainHeightScrollView extends NestedScrollView {

    private Context context;

    private void storeContext(Context context) {
        this.context = context;
    }

    public ConstrainHeightScrollView(@NonNull Context context) {
        super(context);
        storeContext(context);
    }

    public ConstrainHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        storeContext(context);
    }

    public ConstrainHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        storeContext(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The incoming height spec is ignored whatever the parent asks, including an EXACTLY
            // spec. If the dp conversion throws, the assignment never happens, so the original
            // spec is kept and the view measures without the cap.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dp2px(60.0F), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
