/*
 * Banner ad config that adds refresh, close-button and size settings to the base DTO. It defaults
 * to a 600 by 257 image and the banner Type, code 1.
 */
package com.ss.union.sdk.ad_mediation.dto;

/**
 * ClassName：LGMediationAdNativeBannerAdDTO
 * Package：com.ss.union.sdk.ad_mediation.dto
 */
public class LGMediationAdNativeBannerAdDTO extends LGMediationAdBaseConfigAdDTO {
    /**
     * Holds constants only, and the private constructor blocks instances. The negative FULL_WIDTH
     * and AUTO_HEIGHT values stay apart from the preset codes 1 to 6.
     */
    public static class LGAdSize {
        public static final int BANNER_320_50 = 1;
        public static final int BANNER_320_100 = 2;
        public static final int BANNER_300_250 = 3;
        public static final int BANNER_468_60 = 4;
        public static final int BANNER_728_90 = 5;
        public static final int BANNER_CUSTOM = 6;
        public static final int FULL_WIDTH = -1;
        public static final int AUTO_HEIGHT = -2;

        private LGAdSize() {}
    }

    public int refreshTime;
    public boolean allowShowCloseBtn;
    public int bannerSize;

    public LGMediationAdNativeBannerAdDTO() {
        expectedImageSize = new ExpectedImageSize(600, 257);
        type = LGMediationAdBaseConfigAdDTO.Type.TYPE_BANNER;
    }
}
