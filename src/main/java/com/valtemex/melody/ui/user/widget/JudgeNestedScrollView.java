/*
 * A NestedScrollView that decides, per gesture, whether to take touch moves from its children. It
 * sums horizontal and vertical travel since the last down and lets mostly-horizontal gestures pass
 * to children. Otherwise it intercepts or not according to needScroll. Down and other actions
 * still go to the parent class.
 */
package com.valtemex.melody.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class JudgeNestedScrollView extends NestedScrollView {



    private boolean needScroll = true;//默认为true

    /**
     * Previous touch point, and below it the absolute travel summed per axis since the latest
     * ACTION_DOWN, so each move adds only its own delta.
     */
    private float lastX;
    private float lastY;
    private float accumulatedDy;
    private float accumulatedDx;

    public JudgeNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                accumulatedDx += Math.abs(x - lastX);
                accumulatedDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Example: moves of (5,2) then (5,2) give 10 against 4, so the children keep the
                // gesture. On a tie or a vertical lead, needScroll true intercepts at once without
                // the parent class's own test, and false never intercepts a move.
                if (accumulatedDx > accumulatedDy) {
                    //宽的大于高的才给处理左右事件
                    return false;
                } else {
                    return needScroll;
                }
            case MotionEvent.ACTION_DOWN:
                //初始化
                accumulatedDy = 0;
                accumulatedDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 是否支持可以滚动
     *
     * @param needScroll
     */
    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
