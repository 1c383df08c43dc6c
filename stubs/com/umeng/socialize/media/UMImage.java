// Stand-in for Umeng share's UMImage: an image to share, from a bitmap, a drawable resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class UMImage extends BaseMediaObject {
    private final Bitmap bitmap;
    private final int resId;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resId = 0;
        this.url = null;
    }

    public UMImage(Context context, int resId) {
        this.bitmap = null;
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.resId = 0;
        this.url = url;
    }

    @Override
    public String problem() {
        return bitmap == null && resId == 0 && TextUtils.isEmpty(url) ? "the image is empty" : null;
    }
}
