package com.ss.union.sdk.ad.callback;

import com.ss.union.sdk.ad_mediation.callback.LGMediationAdAppDownloadCallback;

/** The game's listener on an ad app's download; the same events as the mediation ads'. */
public interface LGAppDownloadCallback extends LGMediationAdAppDownloadCallback {
}
