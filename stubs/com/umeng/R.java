// Stand-in for the Umeng SDK's resource class com.umeng.R. The only resource the app reads through it is
// string app_name, which in the merged resources is the app's own app_name, so it names that id.
package com.umeng;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = com.valtemex.melody.R.string.app_name;

        private string() {
        }
    }
}
