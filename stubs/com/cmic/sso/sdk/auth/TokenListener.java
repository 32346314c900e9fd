// Stand-in for the China Mobile one-click login SDK (not to be had): the answer listener.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
