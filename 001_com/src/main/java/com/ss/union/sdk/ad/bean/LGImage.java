/*
 * Wraps an ad network's TTImage for the game and tolerates a missing image.
 */
package com.ss.union.sdk.ad.bean;

import com.bytedance.sdk.openadsdk.TTImage;

/** One image of an ad, for the game to show. */
public class LGImage {
    /**
     * May be null; every getter then gives an empty answer: a null URL, a width and height of 0,
     * and isValid false.
     */
    private final TTImage image;

    public LGImage(TTImage image) {
        this.image = image;
    }

    public String getImageUrl() {
        return image == null ? null : image.getImageUrl();
    }

    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    public boolean isValid() {
        return image != null && image.isValid();
    }
}
