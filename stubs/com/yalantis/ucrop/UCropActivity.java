/*
 * Stand-in for uCrop's crop screen (the library is not served on Maven Central; the app declares it
 * in its manifest as it would the library's). It has no interactive UI: it takes the largest
 * centred area of the requested aspect ratio (the whole image when none is set), honouring the
 * photo's EXIF rotation, scales it down to fit the maximum result size, writes it as JPEG to the
 * destination uri and returns RESULT_OK with that uri (read with UCrop.getOutput). An unreadable
 * source or unwritable destination returns RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    /** Sources are decoded at no more than this many pixels on their longer side. */
    private static final int MAX_DECODE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap = decode(source);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            float ratioX = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
            float ratioY = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            if (ratioX > 0 && ratioY > 0) {
                bitmap = cropToRatio(bitmap, ratioX / ratioY);
            }
            bitmap = fitInside(bitmap, in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                if (out == null) {
                    throw new IOException("cannot write " + destination);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException | SecurityException e) {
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

    /** The largest centred area whose width / height is ratio. */
    private static Bitmap cropToRatio(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.min(width, Math.round(height * ratio));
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
}
