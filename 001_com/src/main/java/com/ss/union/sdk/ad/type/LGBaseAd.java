package com.ss.union.sdk.ad.type;

import com.ss.union.sdk.ad_mediation.type.LGMediationAdBaseAd;

/** A network ad; its interaction types are the mediation ads' ones. */
public interface LGBaseAd extends LGMediationAdBaseAd {
}
