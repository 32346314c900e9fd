/*
 * Thin wrapper over the TncManager singleton for one app id, used to rewrite URLs and to report
 * outcomes. Every Throwable is caught, so callers never see a failure, and resolveUrl then returns
 * the input unchanged.
 */
package com.ss.union.urlfetch;

class UrlReporter {
	private String appId = "YOUR_APP_ID";

	public UrlReporter(String appId) {
		this.appId = appId;
	}

	public String resolveUrl(String url) {
		try {
			String transUrl = com.bytedance.sdk.adtnc.TncManager.getInstance().transformUrl(appId, url);
			if (!url.equals(transUrl)) {
				url = transUrl;
			}
		} catch (Throwable ignored) {

		}
		return url;
	}

	public void reportSuccess(String url) {
		try {
			// Success is always reported as status 200 with null headers, whatever the real
			// response was.
			com.bytedance.sdk.adtnc.TncManager.getInstance().reportResponse(appId,
					new com.bytedance.sdk.adtnc.sdk.model.RequestInfo(url),
					new com.bytedance.sdk.adtnc.sdk.model.ResponseInfo(200, null));
		} catch (Throwable ignored) {

		}
	}

	public void reportError(String url, Throwable e) {
		try {
			com.bytedance.sdk.adtnc.TncManager.getInstance().reportError(appId,
					new com.bytedance.sdk.adtnc.sdk.model.RequestInfo(url), e);
		} catch (Throwable ignored) {

		}
	}

}
