/*
 * Reward video config that defaults to a 1080 by 1920 image and Type code 7. It also carries the
 * user, reward and pass-through fields that AdSlotBuilder copies into the slot.
 */
package com.ss.union.sdk.ad_mediation.dto;

/**
 * ClassName：LGMediationAdRewardVideoAdDTO
 * Package：com.ss.union.sdk.ad_mediation.dto
 */
public class LGMediationAdRewardVideoAdDTO extends LGMediationAdBaseConfigAdDTO {
    public LGMediationAdRewardVideoAdDTO() {
        expectedImageSize = new ExpectedImageSize(1080, 1920);
        type = Type.TYPE_REWARD_VIDEO;
    }


    public String userID; // 用户ID，应用层的标识
    // 奖励名称和数量
    public String rewardName;
    public int rewardAmount;
    public String mediaExtra; // 额外透传字段
}
