/*
 * OkHttp interceptor that lets the TncManager singleton rewrite each outgoing URL for the app id,
 * sends the possibly rewritten request down the chain, and reports the result back to TncManager.
 * A 2xx response is reported with its status code and headers, and anything else is reported as an
 * error.
 */
package com.ss.union.interceptor;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TrackingInterceptor implements Interceptor {
	private String appId = "YOUR_APP_ID";

	public TrackingInterceptor(String appId) {
		this.appId = appId;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = buildRequest(chain);
		try {
			Response response = chain.proceed(request);
			// isSuccessful covers codes 200 to 299. Other codes are reported as errors using an
			// IOException with no message, but the response is still returned to the caller.
			if (response.isSuccessful()) {
				reportResponse(request, response);
			} else {
				reportFailure(request, new IOException());
			}
			return response;
		} catch (Throwable e) {
			reportFailure(request, e);
			throw e;
		}
	}

	private Request buildRequest(Chain chain) {
		Request request = chain.request();
		HttpUrl httpUrl = request.url();
		String url = httpUrl.url().toString();

		String transformedUrl = com.bytedance.sdk.adtnc.TncManager.getInstance().transformUrl(appId, url);
		// The request is rebuilt only when TncManager returned a different string, so unchanged
		// requests pass through as the same object.
		if (!url.equals(transformedUrl)) {
			HttpUrl transformedHttpUrl = httpUrl.newBuilder(transformedUrl).build();
			request = request.newBuilder().url(transformedHttpUrl).build();
		}
		return request;
	}

	private void reportResponse(Request request, Response response) {
		com.bytedance.sdk.adtnc.sdk.model.RequestInfo meta = new com.bytedance.sdk.adtnc.sdk.model.RequestInfo(request.url().toString());
		com.bytedance.sdk.adtnc.sdk.model.ResponseInfo result = new com.bytedance.sdk.adtnc.sdk.model.ResponseInfo(response.code(), toHeaderMap(response.headers()));
		com.bytedance.sdk.adtnc.TncManager.getInstance().reportResponse(appId, meta, result);
	}

	private void reportFailure(Request request, Throwable e) {
		com.bytedance.sdk.adtnc.sdk.model.RequestInfo meta = new com.bytedance.sdk.adtnc.sdk.model.RequestInfo(request.url().toString());
		com.bytedance.sdk.adtnc.TncManager.getInstance().reportError(appId, meta, e);
	}

	/**
	 * A repeated header name keeps only its last value, because later puts overwrite earlier ones.
	 */
	private Map<String, String> toHeaderMap(Headers headers) {
		Map<String, String> headerMap = new HashMap<String, String>();
		if (null != headers && headers.size() > 0) {
			for (int i = 0; i < headers.size(); i++) {
				headerMap.put(headers.name(i), headers.value(i));
			}
		}
		return headerMap;
	}
}
