/*
 * Stand-in for XPopup's resource class R (the library is not served on Maven Central). The code
 * only names R.id.content (as a fragment container); as in a merged app, a library's id is the
 * app's id of the same name, the content frame of activity_common under its title bar.
 */
package com.lxj.xpopup;

public final class R {
    public static final class id {
        public static final int content = com.valtemex.melody.R.id.content;
    }
}
