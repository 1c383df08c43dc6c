// Stand-in for the Easemob IM SDK's DensityUtil: dp to px conversion with the context's display density.
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
