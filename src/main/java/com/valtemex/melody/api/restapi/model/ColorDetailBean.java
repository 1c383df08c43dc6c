/*
 * Color profile with keywords, attracting and repelling colors, and a QR code stored as Base64
 * text that toQrCode turns into a Bitmap.
 */
package com.valtemex.melody.api.restapi.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.List;

public class ColorDetailBean {
    public String qrcodeBase64;
    public String colorDescription;
    public List<String> keywords;
    public String keywordsDescription;
    public List<AttractingColor> attractingColors;
    public List<RepellingColor> repellingColors;
    public String colorName;
    public int colorValue;
    public int colorUserSeq;

    /**
     * Returns null if decoding throws, for example on a null or malformed string. BitmapFactory
     * also returns null for bytes it cannot read as an image.
     */
    public Bitmap toQrCode() {
        try {
            byte[] decode = Base64.decode(qrcodeBase64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class AttractingColor {
        public String colorName;
        public int colorValue;
    }

    public static class RepellingColor {
        public String colorName;
        public int colorValue;
    }
}
