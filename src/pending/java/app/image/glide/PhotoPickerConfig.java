package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import g.e.a.r.r.f.c_2;

/**
 * 图片选择器配置
 *
 */
public class PhotoPickerConfig implements g.m.a.f.a {
    /**
     * Created on first call to getInstance; the private constructor leaves that as the only way
     * in.
     */
    private static PhotoPickerConfig instance;

    private PhotoPickerConfig() {

    }

    public static PhotoPickerConfig getInstance() {
        if (null == instance) {
            synchronized (PhotoPickerConfig.class) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from creating another instance.
                if (null == instance) {
                    instance = new PhotoPickerConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public void a(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        g.e.a.b.E(context).c(uri).K1(c_2.n()).n1(imageView);
    }

    @Override
    public Bitmap b(@NonNull Context context, @NonNull Uri uri, int i2, int i3) throws Exception {
        return g.e.a.b.E(context).t().c(uri).F1(i2, i3).get();
    }

    @Override
    public void c(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        g.e.a.b.E(context).w().c(uri).K1(c_2.n()).n1(imageView);
    }

    @Override
    public void d(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        g.e.a.b.E(context).t().c(uri).n1(imageView);
    }
}
