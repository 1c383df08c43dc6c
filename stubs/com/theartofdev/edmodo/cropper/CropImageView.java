/*
 * Stand-in for Android-Image-Cropper's CropImageView (the library is not served on Maven Central).
 * The code names only its crop shapes and its result type, so that is all this holds; the stand-in
 * crop screen (CropImageActivity) has no interactive crop view.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum CropShape {RECTANGLE, OVAL}

    /** The outcome of a crop: the uri of the written image. */
    public static class CropResult {
        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
