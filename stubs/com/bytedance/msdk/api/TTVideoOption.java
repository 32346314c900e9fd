// Stand-in for the mediation ad SDK (not to be had): how its video ads play.
package com.bytedance.msdk.api;

public class TTVideoOption {
    public final GDTExtraOption gdtExtraOption;
    public final float admobAppVolume;
    public final boolean muted;

    private TTVideoOption(Builder builder) {
        gdtExtraOption = builder.gdtExtraOption;
        admobAppVolume = builder.admobAppVolume;
        muted = builder.muted;
    }

    public static class Builder {
        private GDTExtraOption gdtExtraOption;
        private float admobAppVolume;
        private boolean muted;

        public Builder setGDTExtraOption(GDTExtraOption option) {
            gdtExtraOption = option;
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            admobAppVolume = volume;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption(this);
        }
    }
}
