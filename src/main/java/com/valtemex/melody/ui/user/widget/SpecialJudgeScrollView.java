/*
 * A NestedScrollView that sums horizontal and vertical travel per gesture to decide whether to
 * take moves from its children. Mostly-horizontal gestures pass through; otherwise needScroll
 * decides. A move that has gone nowhere since the down is rewritten as an up and run back through
 * this same method. A failure during a move falls back to needScroll.
 */
package com.valtemex.melody.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.valtemex.melody.utils.log.TrendLog;

public class SpecialJudgeScrollView extends NestedScrollView {
    private boolean needScroll = true;//默认为true

    private float accumulatedDx;
    private float accumulatedDy;
    private float lastX;
    private float lastY;

    public SpecialJudgeScrollView(@NonNull Context context) {
        super(context);
    }

    public SpecialJudgeScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialJudgeScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                try {
                    float x = ev.getX();
                    float y = ev.getY();
                    accumulatedDx += Math.abs(x - lastX);
                    accumulatedDy += Math.abs(y - lastY);
                    lastX = x;
                    lastY = y;
                    //  说明不是滑动操作，是点击操作 ACTION_UP
                    if (accumulatedDx < 0.02 && accumulatedDy < 0.02) {
                        ev.setAction(MotionEvent.ACTION_UP);
                        MotionEvent motionEvent = MotionEvent.obtain(ev);
                        return onInterceptTouchEvent(motionEvent);
                    }
                    if (accumulatedDx > accumulatedDy) {
                        //宽的大于高的才给处理左右事件
                        return false;
                    }else {
                        return needScroll;
                    }
                } catch (Exception e) {
                    TrendLog.e("dev", "err when touch special action_move:" + e.getMessage());
                }

                // Only reached when the move handling throws, so the gesture is then judged by
                // needScroll alone.
                return needScroll;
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
