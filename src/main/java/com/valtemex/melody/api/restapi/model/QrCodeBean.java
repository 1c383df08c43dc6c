/*
 * Holds four QR codes both as Base64 image data and as plain strings. The getters return the plain
 * strings, while the to...Bitmap methods decode the Base64 fields into Bitmaps. Each decode
 * returns null instead of throwing when the data can't be turned into an image.
 */
package com.valtemex.melody.api.restapi.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class QrCodeBean {

    public String wxQrCodeBase64;
    public String momentsQrCodeBase64;

    public String qqQrCodeBase64;
    public String weiboQrCodeBase64;

    /**
     * Despite its name, this returns the plain wxQrCode string, not a Bitmap, and the same holds
     * for the three getters below.
     */
    public String getWxQrCodeBitmap() {
        return wxQrCode;
    }

    public String getWeiboBitmap() {
        return weiboQrCode;
    }

    public String getQQQrCodeBitmap() {
        return qqQrCode;
    }

    public String getMomentsBitmap() {
        return momentsQrCode;
    }

    public String wxQrCode;
    public String momentsQrCode;
    public String qqQrCode;
    public String weiboQrCode;

    /**
     * Base64-decodes wxQrCodeBase64 and hands the bytes to BitmapFactory. Malformed Base64 throws
     * IllegalArgumentException, which the catch turns into a null result, and BitmapFactory itself
     * returns null for bytes that aren't an image.
     */
    public Bitmap toWxQrCodeBitmap() {
        Bitmap bitmap;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(wxQrCodeBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Follows the same steps as toWxQrCodeBitmap on weiboQrCodeBase64; each call decodes afresh
     * and returns a new Bitmap.
     */
    public Bitmap toWeiboQrCodeBitmap() {
        Bitmap bitmap;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(weiboQrCodeBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public Bitmap toQQQrCodeBitmap() {
        Bitmap bitmap;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(qqQrCodeBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public Bitmap toMomentBitmap() {
        Bitmap bitmap;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(momentsQrCodeBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
