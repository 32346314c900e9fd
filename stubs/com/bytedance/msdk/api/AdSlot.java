// Stand-in for the mediation ad SDK (not to be had): what an ad request asks for.
package com.bytedance.msdk.api;

public class AdSlot {
    public final boolean supportDeepLink;
    public final int orientation;
    public final int imageWidth;
    public final int imageHeight;
    public final int adStyleType;
    public final TTVideoOption videoOption;
    public final String userId;
    public final String rewardName;
    public final int rewardAmount;
    public final String mediaExtra;

    private AdSlot(Builder b) {
        supportDeepLink = b.supportDeepLink;
        orientation = b.orientation;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        adStyleType = b.adStyleType;
        videoOption = b.videoOption;
        userId = b.userId;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
        mediaExtra = b.mediaExtra;
    }

    public static class Builder {
        private boolean supportDeepLink;
        private int orientation;
        private int imageWidth;
        private int imageHeight;
        private int adStyleType;
        private TTVideoOption videoOption;
        private String userId;
        private String rewardName;
        private int rewardAmount;
        private String mediaExtra;

        public Builder setSupportDeepLink(boolean support) {
            supportDeepLink = support;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setAdStyleType(int type) {
            adStyleType = type;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            videoOption = option;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRewardName(String name) {
            rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            rewardAmount = amount;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            mediaExtra = extra;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
