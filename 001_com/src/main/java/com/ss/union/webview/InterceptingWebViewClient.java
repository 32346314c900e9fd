/*
 * WebView client that takes over GET requests for http and https URLs that the TncManager
 * singleton rewrites, loading them itself over HttpURLConnection and returning a
 * WebResourceResponse. Along the way it copies WebView cookies into requests, saves Set-Cookie
 * values back into CookieManager and follows redirects by hand. For HTTPS, it takes the TLS server
 * name and the hostname check from the Host request property. Any case it cannot handle returns
 * null so the WebView loads the URL itself, and main-frame load errors are reported to TncManager.
 */
package com.ss.union.webview;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class InterceptingWebViewClient extends WebViewClient {
	private String appId = "YOUR_APP_ID";

	@Override
	@CallSuper
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		WebResourceResponse resource = null;
		try {
			// Any exception from the custom load is swallowed and treated like null, so the
			// WebView falls back to its own loading.
			resource = interceptResource(view, request);
		} catch (Throwable ignored) {
		}
		return resource != null ? resource : super.shouldInterceptRequest(view, request);
	}

	@Override
	@CallSuper
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		try {
			// Only main-frame failures are reported, each with an Exception that has no message.
			// Subresource errors are not reported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
				String url = request.getUrl().toString();
				reportError(url);
			}
		} catch (Throwable ignored) {
		}
	}

	private WebResourceResponse interceptResource(WebView view, WebResourceRequest request) throws Exception {
		// Before API 21 nothing is intercepted, because the WebResourceRequest calls below need
		// that level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return null;
		}

		Uri uri = request.getUrl();
		String url = uri.toString();

		String transformedUrl = transformUrl(url);
		// URLs that TncManager leaves unchanged are never fetched here.
		if (url.equals(transformedUrl)) {
			return null;
		}

		String scheme = uri.getScheme().trim();
		String method = request.getMethod();
		Map<String, String> headers = request.getRequestHeaders();
		if ((!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) ||
				!method.equalsIgnoreCase("get")) {
			return null;
		}

		// Cookies from CookieManager are added only when no header name contains Cookie, so
		// cookies the page supplied are kept. They are written straight into the request's header
		// map.
		if (null != headers && !hasCookie(headers)) {
			injectCookies(headers, url);
		}

		URLConnection conn = openConnection(transformedUrl, headers);
		if (null == conn) {
			return null;
		}

		String contentType = conn.getContentType();
		String mimeType = getMimeType(contentType);
		String charset = getCharset(contentType);
		int statusCode = ((HttpURLConnection) conn).getResponseCode();
		String reasonPhrase = ((HttpURLConnection) conn).getResponseMessage();
		// Without a Content-Type there is no MIME type, and the WebView loads the URL itself.
		if (TextUtils.isEmpty(mimeType)) {
			return null;
		}

		// With no charset, only image, audio, video and text/html responses are served. For
		// example, text/css without a charset falls back to the WebView.
		if (TextUtils.isEmpty(charset)) {
			if (!isMediaType(mimeType) && !mimeType.equals("text/html")) {
				return null;
			}
		}

		WebResourceResponse response = new WebResourceResponse(mimeType, charset, ((HttpURLConnection) conn).getInputStream());
		response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);

		// getHeaderField(name) returns the last value for a repeated name, so with several
		// Set-Cookie headers only the last one is kept in the headers; each one is saved.
		Set<String> headerNames = ((HttpURLConnection) conn).getHeaderFields().keySet();
		Map<String, String> respHeaders = new HashMap<String, String>();
		for (String name : headerNames) {
			respHeaders.put(name, ((HttpURLConnection) conn).getHeaderField(name));

			// Cookies are saved against the original URL, not the rewritten one, so they belong to
			// the page's own host.
			if ("set-cookie".equalsIgnoreCase(name)) {
				for (String cookie : ((HttpURLConnection) conn).getHeaderFields().get(name)) {
					saveCookie(view.getContext(), url, cookie);
				}
			}
		}
		response.setResponseHeaders(respHeaders);

		return response;
	}

	private String transformUrl(String url) {
		return com.bytedance.sdk.adtnc.TncManager.getInstance().transformUrl(appId, url);
	}

	private void reportError(String url) {
		com.bytedance.sdk.adtnc.TncManager.getInstance().reportError(appId, new com.bytedance.sdk.adtnc.sdk.model.RequestInfo(url), new Exception());
	}

	private void injectCookies(Map<String, String> headers, String url) {
		try {
			String cookie = CookieManager.getInstance().getCookie(url);
			if (!TextUtils.isEmpty(cookie)) {
				headers.put("Cookie", cookie);
			}
		} catch (Throwable ignored) {
		}
	}

	private void saveCookie(Context context, String url, String cookie) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(context.getApplicationContext());
			}
			// Keep only the name=value part; a cookie without attributes is kept whole
			int end = cookie.indexOf(";");
			// For example, a=1; Path=/; HttpOnly is stored as a=1. Any failure, including from
			// CookieSyncManager, is swallowed.
			CookieManager.getInstance().setCookie(url, end >= 0 ? cookie.substring(0, end) : cookie);
			CookieSyncManager.getInstance().sync();
		} catch (Throwable ignored) {
		}
	}

	private URLConnection openConnection(String url, Map<String, String> headers) {
		try {
			final URL requestUrl = new URL(url);
			final HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
			if (null != headers) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			// Host is set to this hop's URL host. The SSL socket factory and hostname verifier
			// below read it back for the server name and the certificate check.
			conn.setRequestProperty("Host", requestUrl.getHost());
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Redirects are followed by the recursion below, so each hop gets its own headers and
			// HTTPS setup.
			conn.setInstanceFollowRedirects(false);

			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setSSLSocketFactory(new HostnameSocketFactory((HttpsURLConnection) conn));
				((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						// The certificate is checked against the Host request property, or the URL
						// host when none is set, using the platform default verifier.
						String hostValue = ((HttpsURLConnection) conn).getRequestProperty("Host");
						if (null == hostValue) {
							hostValue = ((HttpsURLConnection) conn).getURL().getHost();
						}
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostValue, session);
					}
				});
			}

			// getResponseCode performs the request, so connection errors surface in the catches
			// below and end as null.
			int statusCode = conn.getResponseCode();
			if (isRedirect(statusCode)) {
				// 手动重定向
				String location = conn.getHeaderField("Location");
				if (null == location) {
					location = conn.getHeaderField("location");
				}
				if (null != location) {
					if (!location.startsWith("http://") && !location.startsWith("https://")) {
						String tempLocation = requestUrl.getProtocol(); // 获取协议
						tempLocation += "://"; // 添加 ://
						tempLocation += requestUrl.getHost(); // 获取主机地址
						tempLocation += location;
						location = tempLocation;
					}
					return openConnection(location, redirectHeaders(headers, url, location));
				}
				// A redirect without a Location yields null, which hands the request back to the
				// WebView.
				return null;
			}

			return conn;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every failure is printed and turned into null, which the caller treats as not
		// intercepted.
		return null;
	}

	private Map<String, String> redirectHeaders(Map<String, String> headers, String from, String to) throws MalformedURLException {
		// For a same-host redirect, the same header map passes through. For another host, a copy
		// is made without Cookie and refilled from CookieManager for the target URL.
		if (null == headers || new URL(from).getHost().equalsIgnoreCase(new URL(to).getHost())) {
			return headers;
		}
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (!"Cookie".equalsIgnoreCase(entry.getKey())) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		injectCookies(result, to);
		return result;
	}

	private boolean isMediaType(String mimeType) {
		if (mimeType.startsWith("image") ||
				mimeType.startsWith("audio") ||
				mimeType.startsWith("video")) {
			return true;
		}

		return false;
	}

	private String getMimeType(String contentType) {
		String mimeType = null;
		if (null != contentType) {
			String[] types = contentType.split(";");
			// Everything before the first semicolon is kept, e.g. text/html from text/html;
			// charset=utf-8.
			mimeType = types[0];
		}
		return mimeType;
	}

	private String getCharset(String contentType) {
		String charset = null;
		if (null != contentType) {
			// Only the second semicolon segment is read, and whatever follows its first = is
			// returned. For example, text/html; charset=utf-8 gives utf-8.
			String[] types = contentType.split(";");
			if (types.length > 1) {
				String temp = types[1];
				if (temp.contains("=")) {
					charset = temp.substring(temp.indexOf("=") + 1);
				}
			}
		}
		return charset;
	}

	private boolean isRedirect(int statusCode) {
		return statusCode >= 300 && statusCode < 400;
	}

	private boolean hasCookie(Map<String, String> headers) {
		// The match is a case-sensitive contains, so Cookie or Set-Cookie keys count, but a
		// lowercase cookie key does not.
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (entry.getKey().contains("Cookie")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * SSL socket factory bound to one connection in which only the layered createSocket does work.
	 * It opens TLS to the plain socket's address, with the server name taken from the Host request
	 * property.
	 */
	class HostnameSocketFactory extends SSLSocketFactory {

		private final String tag = HostnameSocketFactory.class.getSimpleName();

		private HttpsURLConnection connection;

		public HostnameSocketFactory(HttpsURLConnection connection) {
			this.connection = connection;
		}

		@Override
		public Socket createSocket() throws IOException {
			return null;
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			return null;
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
			return null;
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return null;
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return null;
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return new String[0];
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return new String[0];
		}

		HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		@Override
		public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
			String newHost = connection.getRequestProperty("Host");
			if (newHost == null) {
				newHost = host;
			}

			// Only the address is reused from the plain socket. That socket is closed when
			// autoClose is set, and a new TLS socket is opened to the same address and port.
			InetAddress address = plainSocket.getInetAddress();
			if (autoClose) {
				plainSocket.close();
			}

			SSLCertificateSocketFactory sslSocketFactory =
					(SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
			SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);

			String[] protocols = ssl.getSupportedProtocols(); // 为该对象设置特性

			ssl.setEnabledProtocols(protocols);

			// From API 17 the factory sets the server name directly. Older versions try a
			// setHostname method by reflection and ignore any failure.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				sslSocketFactory.setHostname(ssl, newHost);
			} else { // For Android <= 4.1
				try {
					Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
					setHostnameMethod.invoke(ssl, newHost);
				} catch (Exception e) {
				}
			}

			// getSession runs the handshake if needed, so the check below sees the server's
			// certificate.
			SSLSession session = ssl.getSession();

			if (!hostnameVerifier.verify(newHost, session)) // 验证新的hostname
				throw new SSLPeerUnverifiedException("Cannot verify hostname: " + newHost);

			return ssl;
		}
	}
}
