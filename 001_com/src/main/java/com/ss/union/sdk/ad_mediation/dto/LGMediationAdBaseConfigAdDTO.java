/*
 * Holds the shared ad-request settings that AdSlotBuilder reads to build a slot, and each subclass
 * constructor fills in a default image size and Type. The fields are public and mutable, so
 * callers set them directly before building.
 */
package com.ss.union.sdk.ad_mediation.dto;

import android.content.Context;

import com.ss.union.sdk.ad_mediation.video.LGMediationAdVideoOption;

/**
 * ClassName：LGMediationAdBaseConfigAdDTO
 * Package：com.ss.union.sdk.ad_mediation.dto
 */
public class LGMediationAdBaseConfigAdDTO {
    public LGMediationAdBaseConfigAdDTO.Type type;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    /**
     * 广告类型
     */
    public enum Type {
        // 横幅广告
        TYPE_BANNER(1),
        // 开屏广告，全屏
        TYPE_SPLASH(3),
        // 插屏广告，半屏
        TYPE_INTERACTION_AD(2),
        // 全屏广告，
        TYPE_FULL_SCREEN_VIDEO(8),
        // 激励视频
        TYPE_REWARD_VIDEO(7),
        // 模板信息流
        TYPE_EXPRESS_AD(1),
        // 原生信息流
        TYPE_NATIVE_AD(2);

        /**
         * Type codes are not unique: TYPE_EXPRESS_AD shares 1 with TYPE_BANNER, and TYPE_NATIVE_AD
         * shares 2 with TYPE_INTERACTION_AD. getType alone therefore cannot tell these pairs
         * apart.
         */
        int type;

        Type(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 期望视频播放时的方向（横屏、竖屏）
     */
    public int videoPlayOrientation = ORIENTATION_HORIZONTAL;// 视频播放方式

    public LGMediationAdVideoOption videoOption;

    // 广告代码位
    public String codeID;
    // 设置广告的宽度和高度
    public LGMediationAdBaseConfigAdDTO.ExpectedImageSize expectedImageSize; // 需要设置一个默认宽高
    // 一次请求广告条数
    public int requestAdCount = 1;

    /**
     * AdSlotBuilder rejects a DTO whose context is null.
     */
    public Context context;
    // 深度链接
    public boolean supDeepLink = true;

    /**
     * Replaces whatever Type a subclass constructor set, so the style code sent to the builder
     * becomes 1.
     */
    public void setCurrentIsExpressAd() {
        type = Type.TYPE_EXPRESS_AD;
    }

    public static class ExpectedImageSize {
        public int width;
        public int height;

        public ExpectedImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

}
