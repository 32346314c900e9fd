/*
 * Hosts the SDK's WebView page and lets subclasses change how it closes. initViews configures the
 * WebView and wires the title bar, then loads the URL last so the settings and client are in place
 * first. The title-bar back button and onBackPressed share one history check, and close, which
 * subclasses override, ends the flow. The WebView is destroyed together with the view.
 */
package com.ss.union.login.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.webview.InterceptingWebViewClient;

/**
 * The SDK's browser: loads "extra_url" in a WebView whose requests go through the URL rewriting
 * client, with a title bar ("extra_title", hidden by "extra_hide_title_layout") whose back button
 * goes back in the page history first, and a button back to "extra_micro_main_page" when given.
 */
public class BrowserFragment extends AbsMobileFragment implements FragmentUtils.BackPressHandler {
    /**
     * Assigned in initViews and used until onDestroyView; it is null before that, which
     * onBackPressed and onDestroyView check.
     */
    protected WebView webView;

    @Override
    protected String getLayoutName() {
        return "lg_fragment_web";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        webView = findViewByName("lg_web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before any loadUrl call, so even the first request goes through it.
        webView.setWebViewClient(new InterceptingWebViewClient());
        ((TextView) findViewByName("lg_web_title")).setText(args.getString("extra_title"));
        if (args.getBoolean("extra_hide_title_layout")) findViewByName("lg_web_title_layout").setVisibility(View.GONE);
        findViewByName("lg_web_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back in history first and closes only when no history is left; because it
                // calls onBackPressed, a subclass override of that method also applies to this
                // button.
                if (!onBackPressed()) close();
            }
        });
        final String mainPage = args.getString("extra_micro_main_page");
        if (!TextUtils.isEmpty(mainPage)) {
            View home = findViewByName("lg_web_main_page");
            home.setVisibility(View.VISIBLE);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the main page as a new entry, so the back button can still return to
                    // the page shown before it.
                    webView.loadUrl(mainPage);
                }
            });
        }
        webView.loadUrl(args.getString("extra_url"));
    }

    /** Goes back in the page history; false when there is none. */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void close() {
        finishFlow(null);
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the superclass tears the view down; it is still null if
        // initViews never ran.
        if (webView != null) webView.destroy();
        super.onDestroyView();
    }
}
