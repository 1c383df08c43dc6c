/*
 * Stand-in for Android-Image-Cropper's crop screen (the library is not served on Maven Central; the
 * app declares it in its manifest as it would the library's). It has no interactive crop frame:
 * it takes the largest centred area of the requested aspect ratio (the whole image when the ratio
 * is not fixed), honouring the photo's EXIF rotation, scales it down to fit the requested size,
 * cuts it to an oval (transparent outside, PNG) when asked, writes it to the cache and returns
 * its file uri as a CropImage.ActivityResult. An unreadable source returns RESULT_CANCELED.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    /** Sources are decoded at no more than this many pixels on their longer side. */
    private static final int MAX_DECODE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        boolean oval = CropImageView.CropShape.OVAL.name().equals(in.getStringExtra(CropImage.EXTRA_CROP_SHAPE));
        try {
            Bitmap bitmap = decode(source);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            int ratioX = in.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
            int ratioY = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
            if (in.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false) && ratioX > 0 && ratioY > 0) {
                bitmap = cropToRatio(bitmap, ratioX, ratioY);
            }
            bitmap = fitInside(bitmap, in.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0),
                    in.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0));
            // Cutting to an oval differs from the library, whose oval crop shape only shapes the
            // on-screen frame and still returns the rectangular image, written as JPEG by default.
            if (oval) {
                bitmap = toOval(bitmap);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new CropImage.ActivityResult(Uri.fromFile(file))));
        } catch (IOException | SecurityException e) {
            // A failure gives RESULT_CANCELED with no data, whereas the library returns result
            // code 204 with the exception as the result's error.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(stream, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int rotation;
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            rotation = new ExifInterface(stream).getRotationDegrees();
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static Bitmap cropToRatio(Bitmap bitmap, int ratioX, int ratioY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = width * ratioY / ratioX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratioX / ratioY;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private static Bitmap fitInside(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 || maxHeight <= 0
                || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static Bitmap toOval(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
