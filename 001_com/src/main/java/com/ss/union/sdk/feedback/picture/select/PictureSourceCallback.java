/*
 * Called with the player's choice of picture source.
 */
package com.ss.union.sdk.feedback.picture.select;

/** Where the player takes a picture from. */
public interface PictureSourceCallback {
    void onTakePhoto();

    void onPickFromAlbum();
}
