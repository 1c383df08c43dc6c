/*
 * Stand-in for EasyPhotos' entry point (the library is not served on Maven Central): starts an album
 * for a result. The picked photos come back in the result intent as an ArrayList<Photo> under
 * RESULT_PHOTOS ("keyOfEasyPhotosResult"). See EasyPhotosActivity for how photos are picked; it
 * is the system picker, so useWidth and the ImageEngine (settings of the library's own album
 * grid) have nothing to act on.
 */
package com.huantansheng.easyphotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(activity, null, isShowCamera);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(null, fragment, isShowCamera);
    }
}
