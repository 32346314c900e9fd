/*
 * Opens the browser page on an order's cash desk and reports the order when the page closes.
 * newInstance puts the URL, title, order number and refer into the arguments. close first tells
 * GameSdkManager that the desk closed for that order, then ends the flow with the pay result code
 * and the order number.
 */
package com.ss.union.login.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.activity.MobileActivity;

/**
 * The H5 cashier of an order: the browser on the cash desk URL. Closing it ends the pay flow, and
 * the game hears from the pay server how the order stands.
 */
public class LGPayFragment extends BrowserFragment {
    public static final String KEY_ORDER_NO = "order_no";

    public static Fragment newInstance(String cashUrl, String orderNo, String refer, String title) {
        Bundle args = new Bundle();
        args.putString("extra_url", cashUrl);
        args.putString("extra_title", title);
        args.putString(KEY_ORDER_NO, orderNo);
        args.putString("refer", refer);
        LGPayFragment fragment = new LGPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Back leaves the cash desk once its page history is used up. */
    @Override
    public boolean onBackPressed() {
        // Always returns true, so the host never handles back itself; the title-bar back button
        // also calls this method, sees true and does not call close a second time.
        if (!super.onBackPressed()) close();
        return true;
    }

    @Override
    protected void close() {
        // The order number is read from the arguments set in newInstance; it is null when the page
        // was built without them.
        GameSdkManager.getInstance().onCashDeskClosed(getArguments().getString(KEY_ORDER_NO));
        finishFlow(new Intent()
                .putExtra(MobileActivity.ACTIVITY_RESULT_ACTION_CODE, MobileActivity.ACTIVITY_RESULT_CODE_PAY)
                .putExtra(KEY_ORDER_NO, getArguments().getString(KEY_ORDER_NO)));
    }
}
