/*
 * Turns a vertical gesture on this layout into one action: an upward swipe past the system touch
 * slop dismisses through SingleChatTopManager, and a tap opens the single chat for the stored
 * bean, then dismisses. setSingleChatBean must be called before a tap completes, since that path
 * reads the bean's hxUserBean.hxUid.
 */
package com.valtemex.melody.im_chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.melody.api.restapi.model.HxSingleChatBean;
import com.valtemex.melody.utils.router.Routers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UpSlideDismissConstraintLayout extends ConstraintLayout {
    public int downY;
    public int touchY;
    public HxSingleChatBean singleChatBean;

    public UpSlideDismissConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public HxSingleChatBean getSingleChatBean() {
        return singleChatBean;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is in screen coordinates, so the delta holds even if the layout moves
                // during the gesture.
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchY = (int) event.getRawY();
                // A cancelled gesture can still dismiss, but never opens the chat.
                if (Math.abs(touchY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if ((touchY - downY) < 0) {
                        SingleChatTopManager.INSTANCE.dismiss();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchY = (int) event.getRawY();
                // With slop 24, down at 500 and up at 450 gives -50, past the slop and negative,
                // so it dismisses; a downward move does nothing.
                if (Math.abs(touchY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if ((touchY - downY) < 0) {
                        //上滑
                        SingleChatTopManager.INSTANCE.dismiss();
                    }
                }
                // A move below the slop, such as 500 to 510, counts as a tap; a move exactly equal
                // to the slop is neither tap nor swipe.
                if (Math.abs(touchY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    Routers.INSTANCE.toSingleChatActivity(getContext(), 1, singleChatBean.hxUserBean.hxUid, 0);
                    SingleChatTopManager.INSTANCE.dismiss();
                }

                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setSingleChatBean(HxSingleChatBean singleChatBean) {
        this.singleChatBean = singleChatBean;
    }

    public UpSlideDismissConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpSlideDismissConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UpSlideDismissConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
