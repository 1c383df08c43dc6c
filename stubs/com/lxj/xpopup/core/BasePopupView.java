/*
 * Stand-in for XPopup's BasePopupView (the library is not served on Maven Central): a popup whose
 * content is the layout getImplLayoutId() (inflated into this view on the first show(), followed
 * by initPopupContent()). show() puts it in a PopupWindow centred over the activity; a touch
 * outside or dismiss() closes it, and with destroy-on-dismiss set, onDestroy() runs then.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupView extends FrameLayout {
    /** Set by XPopup.Builder: the view an attach popup is placed at. */
    public View atView;
    /** Set by XPopup.Builder: run onDestroy() when the popup is dismissed. */
    public boolean isDestroyOnDismiss;
    protected PopupWindow popupWindow;
    private boolean contentCreated;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content; 0 when the content is built in initPopupContent(). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content layout is inflated and before the popup first shows. */
    protected void initPopupContent() {
    }

    public BasePopupView show() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return this;
        }
        if (!contentCreated) {
            contentCreated = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            }
            initPopupContent();
        }
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (isDestroyOnDismiss) {
                onDestroy();
            }
        });
        doShowWindow();
        return this;
    }

    /** Puts the popup window on screen; the base popup is centred over the activity. */
    void doShowWindow() {
        View anchor = findAnchorForWindow();
        if (anchor != null) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    View findAnchorForWindow() {
        if (atView != null) {
            return atView.getRootView();
        }
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Runs when the popup is dismissed with destroy-on-dismiss set; drops the popup window. */
    protected void onDestroy() {
        popupWindow = null;
    }
}
