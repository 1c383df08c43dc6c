/*
 * Stand-in for XPopup's XPopup entry point (the library is not served on Maven Central): only the
 * Builder the code uses to make an attach list popup.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View atView;
        private boolean destroyOnDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            this.destroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        /** The view the popup is shown at. */
        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        /** A list popup of data (with iconIds, 0 for none) at the atView; call show() on it. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            AttachListPopupView popup = new AttachListPopupView(context, data, iconIds, selectListener);
            popup.atView = atView;
            popup.isDestroyOnDismiss = destroyOnDismiss;
            return popup;
        }
    }
}
