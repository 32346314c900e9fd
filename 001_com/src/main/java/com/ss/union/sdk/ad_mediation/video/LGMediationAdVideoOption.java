/*
 * Holds how mediation video ads should play: the GDT extra options, the AdMob app volume, and
 * whether sound is muted. Every value is fixed by the constructor and read back unchanged by a
 * getter.
 */
package com.ss.union.sdk.ad_mediation.video;

import com.bytedance.msdk.api.GDTExtraOption;

/** How the game wants mediation video ads to play. */
public class LGMediationAdVideoOption {
    private final GDTExtraOption gdtExtraOption;
    private final float adMobAppVolume;
    private final boolean muted;

    public LGMediationAdVideoOption(GDTExtraOption gdtExtraOption, float adMobAppVolume, boolean muted) {
        this.gdtExtraOption = gdtExtraOption;
        this.adMobAppVolume = adMobAppVolume;
        this.muted = muted;
    }

    public GDTExtraOption getGDTExtraOption() {
        return gdtExtraOption;
    }

    public float getAdMobAppVolume() {
        return adMobAppVolume;
    }

    public boolean isMuted() {
        return muted;
    }
}
