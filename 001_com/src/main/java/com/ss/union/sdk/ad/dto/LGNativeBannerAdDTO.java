/*
 * Asks for a native banner: by default one ad, an image of 690 by 388, and the banner type.
 */
package com.ss.union.sdk.ad.dto;

public class LGNativeBannerAdDTO extends LGBaseConfigAdDTO {
    public int requestAdCount = 1;

    public LGNativeBannerAdDTO() {
        expectedImageSize = new ExpectedImageSize(690, 388);
        type = Type.TYPE_BANNER;
    }
}
