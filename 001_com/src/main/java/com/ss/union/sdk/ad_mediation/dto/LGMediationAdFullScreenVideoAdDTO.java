/*
 * Asks for a mediation full-screen video, with a default image size of 1080 by 1920 and the
 * full-screen type.
 */
package com.ss.union.sdk.ad_mediation.dto;

public class LGMediationAdFullScreenVideoAdDTO extends LGMediationAdBaseConfigAdDTO {
    public LGMediationAdFullScreenVideoAdDTO() {
        expectedImageSize = new ExpectedImageSize(1080, 1920);
        type = Type.TYPE_FULL_SCREEN_VIDEO;
    }
}
