/*
 * Starts the system image picker, the camera and uCrop's crop screen on behalf of an activity or
 * fragment, and helps read what they return. Each launcher hands back its result through
 * onActivityResult under the caller's request code. The picker returns a content Uri, which
 * findImagePathFromUri can turn into a file path. The camera writes into the temp file that
 * takePhoto returned, and getCircleImageUri pulls the cropped image's Uri out of uCrop's result
 * intent. scanMediaFile then asks the media scanner to index a saved file.
 */
package com.valtemex.melody.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.valtemex.melody.R;
import com.valtemex.melody.utils.log.TrendLog;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoUtil {
    /**
     * Largest width and height, in pixels, of an avatar crop; larger crops are scaled down to fit.
     */
    private static int CROP_AVATAR_SIZE = 200;
    /**
     * Largest side, in pixels, of a background crop.
     */
    private static int CROP_BACKGROUND_SIZE = 1000;

    public static void getPhotoFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Without a matching picker app, startActivityForResult would throw
        // ActivityNotFoundException, so the call only logs and the caller never gets a result.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Log.e("chao", "getVideoFromAlbum: No Activity found to handle Intent");
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The result goes to the fragment's onActivityResult rather than the activity's;
     * requireActivity throws if the fragment is not attached.
     */
    public static void getPhotoFromAlbumWithFragment(Fragment fragment, int requestCode) {
        TrendLog.d("chopht", "get photo with album");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) == null) {
            TrendLog.d("chopht", "getVideoFromAlbum: No Activity found to handle Intent");
            Log.e("chao", "getVideoFromAlbum: No Activity found to handle Intent");
        } else {
            TrendLog.d("chopht", "startActivity for choose photo");
            fragment.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Returns the temp file the camera app will write into, or null if no camera app exists or
     * file creation fails; the caller must keep it to read the photo when the result arrives.
     */
    public static File takePhoto(Activity activity, int requestCode) {
        File image = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // A photo taken at 14:05:09 gets a prefix ending in "_140509_", and createTempFile
            // adds random digits and ".jpg".
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = activity.getExternalCacheDir();
            try {
                image = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        storageDir      /* directory */
                );
                // Wraps the file in a content Uri under this provider authority, so another app
                // can write to it without direct access to the app's cache directory.
                Uri fileUri = FileProvider.getUriForFile(activity,
                        "com.valtemex.melody.fileprovider", image);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Grants read and write on the Uri to every package that can handle the capture
                // intent, so whichever camera app the user picks can save the photo there.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                activity.startActivityForResult(takePictureIntent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Opens uCrop with a circular dimmed overlay and the frame, grid and bottom controls hidden,
     * so the user can only move and zoom the image under a fixed square. The crop is written to
     * out and is later read back through getCircleImageUri.
     */
    public static void cropCircleImage(@NonNull Activity activity, @NonNull Uri source, @NonNull Uri out, int requestCode) {

        if (source != null) {

            UCrop cropper = UCrop.of(source, out);
            UCrop.Options options = new UCrop.Options();

            options.setToolbarTitle(activity.getString(R.string.edit_photo));
            options.setHideBottomControls(true);
            options.setCircleDimmedLayer(true);

            options.setShowCropFrame(false);
            options.setShowCropGrid(false);


            // 设置主色调

            options.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
            options.setToolbarColor(ContextCompat.getColor(activity, R.color.black));

            // A 1:1 ratio keeps the circle round, and an 800x800 crop would be saved as 200x200.
            cropper.withOptions(options).withAspectRatio(1, 1).withMaxResultSize(CROP_AVATAR_SIZE, CROP_AVATAR_SIZE);
            cropper.start(activity, requestCode);
        }
    }

    /**
     * Same as the avatar crop but without options.setCircleDimmedLayer(true) and with a 1000x1000 maximum.
     */
    public static void cropBackgroundImage(@NonNull Activity activity, @NonNull Uri source, @NonNull Uri out, int requestCode) {

        if (source != null) {

            UCrop cropper = UCrop.of(source, out);

            UCrop.Options options = new UCrop.Options();

            options.setToolbarTitle(activity.getString(R.string.edit_photo));
            options.setHideBottomControls(true);

            options.setShowCropFrame(false);
            options.setShowCropGrid(false);

            options.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
            options.setToolbarColor(ContextCompat.getColor(activity, R.color.black));
            // A 2400x2400 crop would be saved as 1000x1000.
            cropper.withOptions(options).withAspectRatio(1, 1).withMaxResultSize(CROP_BACKGROUND_SIZE, CROP_BACKGROUND_SIZE);
            cropper.start(activity, requestCode);
        }
    }



    /**
     * Returns the DATA column of the first row the Uri resolves to. It returns null when there is
     * no resolver, the query returns null or no rows match. getColumnIndexOrThrow throws if the
     * provider has no DATA column.
     */
    public static String findImagePathFromUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    return cursor.getString(index);
                }
            }
        }
        return null;
    }

    public static Uri getCircleImageUri(Intent data) {
        // Gives the out Uri that was passed to the crop call, as uCrop stores it in the result
        // intent.
        return UCrop.getOutput(data);
    }

    public static void scanMediaFile(Context context, String imagePath) {
        Intent intentBc = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File mFile = new File(imagePath);

        Uri uri = Uri.fromFile(mFile);
        intentBc.setData(uri);
        context.sendBroadcast(intentBc);
    }

}
