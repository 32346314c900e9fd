/*
 * Holds what the game asks for when loading a network ad, as public fields with defaults: the
 * context, the code id, deep-link support (on), video orientation (vertical), the wanted image
 * size, whether it is an express ad, and the ad type. Subclasses set the size and the type in
 * their constructors.
 */
package com.ss.union.sdk.ad.dto;

import android.content.Context;

/** What the game asks of a network ad: where, which code id, and at what size. */
public class LGBaseConfigAdDTO {
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    public enum Type {
        TYPE_BANNER(1),
        TYPE_REWARD_VIDEO(7);

        /**
         * The number each type carries; getType returns it, 1 for a banner and 7 for a reward
         * video.
         */
        final int type;

        Type(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public Context context;
    public String codeID;
    public boolean supDeekLink = true;
    public int videoPlayOrientation = ORIENTATION_VERTICAL;
    /**
     * Null here; each subclass's constructor fills it, for example 690 by 388 for a native banner.
     */
    public ExpectedImageSize expectedImageSize;
    public boolean isExpressAd;
    public Type type;

    public static class ExpectedImageSize {
        public int width;
        public int height;

        public ExpectedImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
