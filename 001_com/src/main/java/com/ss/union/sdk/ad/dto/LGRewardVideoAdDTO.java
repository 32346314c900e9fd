/*
 * Asks for a reward video ad, adding the user, the reward's name and amount, and an extra text;
 * the image size defaults to 1080 by 1920.
 */
package com.ss.union.sdk.ad.dto;

public class LGRewardVideoAdDTO extends LGBaseConfigAdDTO {
    public String userID;
    public String rewardName;
    public int rewardAmount;
    public String extra;

    public LGRewardVideoAdDTO() {
        expectedImageSize = new ExpectedImageSize(1080, 1920);
        type = Type.TYPE_REWARD_VIDEO;
    }
}
