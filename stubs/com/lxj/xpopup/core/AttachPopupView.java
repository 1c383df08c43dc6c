/*
 * Stand-in for XPopup's AttachPopupView (the library is not served on Maven Central): a popup shown
 * right below its atView (PopupWindow puts it above when there is no room below). doAttach()
 * places it and subclasses hook in after super.doAttach(). Without an atView it shows centred.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    void doShowWindow() {
        doAttach();
    }

    /** Places the popup at atView. */
    protected void doAttach() {
        if (atView == null) {
            super.doShowWindow();
            return;
        }
        popupWindow.showAsDropDown(atView, 0, 0, Gravity.START);
    }
}
