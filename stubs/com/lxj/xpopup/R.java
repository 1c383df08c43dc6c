/*
 * Stand-in for XPopup's resource class R (the library is not served on Maven Central). The code
 * only names R.id.content (as a fragment container), so that id is mapped to the framework's
 * android.R.id.content, the activity's content frame.
 */
package com.lxj.xpopup;

public final class R {
    public static final class id {
        public static final int content = android.R.id.content;
    }
}
