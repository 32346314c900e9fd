/*
 * Turns a full-screen or reward video ad config DTO into a mediation SDK AdSlot, and the two
 * static builders share the same steps. Each one validates the DTO. It then copies deep-link
 * support, a normalized orientation, the expected image size and the style code from the DTO's
 * Type into an AdSlot.Builder. The reward builder also adds its reward fields. A TTVideoOption is
 * attached only when the DTO carries a video option, and each builder logs the code ID and size
 * before building.
 */
package com.ss.union.sdk.ad_mediation.adslot;

import android.text.TextUtils;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTVideoOption;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdBaseConfigAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.debug.DebugLog;

/**
 * ClassName：AdSlotBuilder
 * Package：com.ss.union.sdk.ad_mediation.adslot
 */
public class AdSlotBuilder {

    /**
     * 构造 AdSlot
     *
     * @param adDto 广告配置信息
     */
    public static AdSlot buildFullScreenVideoAdSlot(LGMediationAdFullScreenVideoAdDTO adDto) {
        // The null check on the DTO must come first, because every later check and setter
        // dereferences adDto. A bad config fails fast with IllegalArgumentException and never
        // yields a slot.
        if (adDto == null) {
            throw new IllegalArgumentException("UnifyBaseConfigAdDTO can't be null, please init it");
        }
        // The context is required here, although the slot built below is never given it.
        if (adDto.context == null) {
            throw new IllegalArgumentException("UnifyBaseConfigAdDTO.context can't be null, please init it");
        }
        // TextUtils.isEmpty rejects both null and an empty string, so no slot is built without a
        // code ID.
        if (TextUtils.isEmpty(adDto.codeID)) {
            throw new IllegalArgumentException("UnifyBaseConfigAdDTO.codeID can't be empty");
        }
        // Orientation is forced to 1 or 2. Only an exact 2 stays horizontal, so 0, 3 or -1 all
        // become 1 (vertical). expectedImageSize is read without a null check; the subclass
        // constructors shown here each set a default size.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setSupportDeepLink(adDto.supDeepLink)
                // 2：横屏，1：竖屏
                .setOrientation(adDto.videoPlayOrientation == LGMediationAdBaseConfigAdDTO.ORIENTATION_HORIZONTAL
                        ? LGMediationAdBaseConfigAdDTO.ORIENTATION_HORIZONTAL : LGMediationAdBaseConfigAdDTO.ORIENTATION_VERTICAL)
                .setImageAdSize(adDto.expectedImageSize.width, adDto.expectedImageSize.height);

        // 广告样式类型
        builder.setAdStyleType(adDto.type.getType());
        // With no videoOption, setTTVideoOption is never called. Otherwise the GDT extra option,
        // the AdMob app volume and the mute flag are copied into a fresh TTVideoOption.
        if (adDto.videoOption != null) {
            // 配置 MSDK 里面的视频配置
            TTVideoOption videoOption = new TTVideoOption.Builder()
                    .setGDTExtraOption(adDto.videoOption.getGDTExtraOption())
                    .setAdmobAppVolume(adDto.videoOption.getAdMobAppVolume())
                    .setMuted(adDto.videoOption.isMuted()).build();
            builder.setTTVideoOption(videoOption);
        }
        DebugLog.log("LightGameLog", "fun_ad 网盟广告", "codeID:" + adDto.codeID + ",height:" + adDto.expectedImageSize.height + ",width:" + adDto.expectedImageSize.width);
        return builder.build();
    }

    /**
     * 构造 AdSlot
     *
     * @param adDto 广告配置信息
     */
    public static AdSlot buildRewardVideoAdSlot(LGMediationAdRewardVideoAdDTO adDto) {
        if (adDto == null) {
            throw new IllegalArgumentException("UnifyBaseConfigAdDTO can't be null, please init it");
        }
        if (adDto.context == null) {
            throw new IllegalArgumentException("UnifyBaseConfigAdDTO.context can't be null, please init it");
        }
        if (TextUtils.isEmpty(adDto.codeID)) {
            throw new IllegalArgumentException("UnifyBaseConfigAdDTO.codeID can't be empty");
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setSupportDeepLink(adDto.supDeepLink)
                // 2：横屏，1：竖屏
                .setOrientation(adDto.videoPlayOrientation == LGMediationAdBaseConfigAdDTO.ORIENTATION_HORIZONTAL
                        ? LGMediationAdBaseConfigAdDTO.ORIENTATION_HORIZONTAL : LGMediationAdBaseConfigAdDTO.ORIENTATION_VERTICAL)
                .setImageAdSize(adDto.expectedImageSize.width, adDto.expectedImageSize.height);
        // 广告样式类型
        builder.setAdStyleType(adDto.type.getType());

        // A reward DTO's default Type gives style code 7, or 1 after setCurrentIsExpressAd. These
        // reward fields are copied unchecked, so a null userID, rewardName or mediaExtra, or a
        // zero rewardAmount, goes straight to the builder.
        builder.setUserID(adDto.userID);
        builder.setRewardName(adDto.rewardName);
        builder.setRewardAmount(adDto.rewardAmount);
        builder.setMediaExtra(adDto.mediaExtra);
        if (adDto.videoOption != null) {
            // 配置 MSDK 里面的视频配置
            TTVideoOption videoOption = new TTVideoOption.Builder()
                    .setGDTExtraOption(adDto.videoOption.getGDTExtraOption())
                    .setAdmobAppVolume(adDto.videoOption.getAdMobAppVolume())
                    .setMuted(adDto.videoOption.isMuted()).build();
            builder.setTTVideoOption(videoOption);
        }
        DebugLog.log("LightGameLog", "fun_ad 网盟广告", "codeID:" + adDto.codeID + ",height:" + adDto.expectedImageSize.height + ",width:" + adDto.expectedImageSize.width);
        return builder.build();
    }
}
