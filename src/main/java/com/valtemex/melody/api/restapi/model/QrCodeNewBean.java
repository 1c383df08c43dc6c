/*
 * Holds four Base64 QR code strings and decodes any of them to a Bitmap through one shared helper.
 */
package com.valtemex.melody.api.restapi.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class QrCodeNewBean {

    /**
     * Decodes on every call with no caching, so repeated calls allocate new Bitmaps.
     */
    public Bitmap getWxQrCodeBitmap() {
        return toQrCodeBitmap(wxQrCode);
    }

    public Bitmap getWeiboBitmap() {
        return toQrCodeBitmap(weiboQrCode);
    }

    public Bitmap getQQQrCodeBitmap() {
        return toQrCodeBitmap(qqQrCode);
    }

    public Bitmap getMomentsBitmap() {
        return toQrCodeBitmap(momentsQrCode);
    }

    public String wxQrCode;
    public String momentsQrCode;
    public String qqQrCode;
    public String weiboQrCode;

    /**
     * Returns null when decoding fails: exceptions are caught and printed, and BitmapFactory
     * yields null for bytes that aren't an image.
     */
    public Bitmap toQrCodeBitmap(String base64String) {
        Bitmap bitmap;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(base64String, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }


}
