/*
 * A plain view that, on each touch-down, asks KeyboardUtils to hide the soft keyboard for the view
 * given to setMyFocusView, and does nothing while that view is null.
 */
package com.valtemex.melody.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.valtemex.melody.utils.KeyboardUtils;

/**
 * Hides the soft keyboard of the focus view when this view is touched.
 */
public class KeyBoardHideView extends View {


    public KeyBoardHideView(Context context) {
        super(context);
    }

    public KeyBoardHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press acts, so a single tap hides the keyboard once rather than on
        // every move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (myFocusView != null) {
                // 点击空白隐藏键盘
                try {
                    KeyboardUtils.hideKeyBoard(getContext(), myFocusView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false leaves the touch unconsumed, so later events of the gesture can reach
        // views beneath.
        return false;
    }

    public View myFocusView;

    public void setMyFocusView(View myFocusView) {
        this.myFocusView = myFocusView;
    }
}
