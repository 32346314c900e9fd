/*
 * Loads a file path or URL into an ImageView through Glide.
 */
package com.ss.union.sdk.feedback.picture.select;

import android.widget.ImageView;

/** Shows a picture, a file path or a URL, in an ImageView. */
public class PictureLoader {
    public static void load(ImageView view, String path) {
        PictureUtils.loadPath(view, path).into(view);
    }
}
