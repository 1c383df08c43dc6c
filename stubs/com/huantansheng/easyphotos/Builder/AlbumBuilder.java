/*
 * Stand-in for EasyPhotos' AlbumBuilder (the library is not served on Maven Central): collects the
 * album's settings and starts it (EasyPhotosActivity) for a result from the activity or fragment.
 */
package com.huantansheng.easyphotos.Builder;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private final FragmentActivity activity;
    private final Fragment fragment;
    private final boolean showCamera;
    private int count = 1;
    private String fileProviderAuthority;

    public AlbumBuilder(FragmentActivity activity, Fragment fragment, boolean showCamera) {
        this.activity = activity;
        this.fragment = fragment;
        this.showCamera = showCamera;
    }

    /** The most photos that can be picked. */
    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    /** The app's FileProvider authority, used to hand the camera a file to write into. */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public void start(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent(fragment.requireContext()), requestCode);
        } else {
            activity.startActivityForResult(intent(activity), requestCode);
        }
    }

    private Intent intent(android.content.Context context) {
        return new Intent(context, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, count)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, fileProviderAuthority);
    }
}
