/*
 * Parses the fetchMail reply, extracting the mails array as text for the caller and checking that
 * text against the reply's sign field; a reply without sign always fails verification.
 */
package com.ss.union.sdk.mail.request;

import android.content.Context;

import com.ss.union.gamecommon.http.callback.HttpCallback;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.sdk.mail.model.response.FetchMailResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchMailRequest extends BaseMailRequest<FetchMailResponse> {

    public FetchMailRequest(Context context, HttpRequest request, HttpCallback listener) {
        super(context, request, listener);
    }

    @Override
    protected void parseData(JSONObject jsonObject, JSONObject bodyJson) {

    }

    @Override
    protected void parseBody(JSONObject jsonObject, JSONObject bodyJson) throws Exception {
        try {
            // Slices the array straight out of the raw text so it stays exactly as sent: for
            // "mails":[...],"sign", the mails index plus 7 skips mails": and lands on [, and the
            // sign index minus 2 drops the comma and quote before sign.
            int dataStartIndex = responseText.indexOf("mails");
            int dataEndIndex = responseText.lastIndexOf("sign");
            response.data = responseText.substring(dataStartIndex + 7, dataEndIndex - 2);
            // Parsing here only validates the slice; if it is not an array, the catch falls back
            // to the body's mails field with \/ unescaped.
            new JSONArray(response.data);
        } catch (Throwable e) {
            e.printStackTrace();
            response.data = bodyJson.optString("mails").replace("\\/", "/");
        }
    }

    @Override
    protected boolean verifySign(JSONObject jsonObject, FetchMailResponse fetchMailResponse) {
        if (jsonObject.has("sign")) {
            String sign = jsonObject.optString("sign");
            return checkSign(fetchMailResponse.data, sign, fetchMailResponse);
        } else {
            return false;
        }
    }

    @Override
    public void onResponse(FetchMailResponse response) {

    }

    @Override
    protected FetchMailResponse createResponse() {
        return new FetchMailResponse(10101);
    }

}
