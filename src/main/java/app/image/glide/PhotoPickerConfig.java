/*
 * Supplies the photo picker's image engine by handing every load to Glide through one lazily
 * created instance from getInstance. Photos and GIFs fade in with a cross-fade, a GIF can instead
 * be drawn as a still bitmap, and getCacheBitmap loads a bitmap synchronously at a requested size.
 */
package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 图片选择器配置
 *
 */
public class PhotoPickerConfig implements ImageEngine {
    /**
     * Stays null until the first getInstance call, then is reused by every later call.
     */
    private static PhotoPickerConfig instance;

    private PhotoPickerConfig() {

    }

    public static PhotoPickerConfig getInstance() {
        if (null == instance) {
            synchronized (PhotoPickerConfig.class) {
                if (null == instance) {
                    instance = new PhotoPickerConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int i2, int i3) throws Exception {
        // Blocks the calling thread until Glide finishes decoding at width i2 by height i3, and
        // rethrows any load failure from get.
        return Glide.with(context).asBitmap().load(uri).submit(i2, i3).get();
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Loading as a bitmap shows a GIF's first frame without animating it.
        Glide.with(context).asBitmap().load(uri).into(imageView);
    }
}
