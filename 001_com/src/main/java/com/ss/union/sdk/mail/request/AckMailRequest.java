/*
 * Parses the acknowledgement reply for ackMail: the body's mail_ids field becomes the response
 * data, with escaped slashes turned back into plain slashes, and that text is what the reply's
 * sign field is checked against.
 */
package com.ss.union.sdk.mail.request;

import android.content.Context;

import com.ss.union.gamecommon.http.callback.HttpCallback;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.sdk.mail.model.response.AckMailResponse;

import org.json.JSONObject;

public class AckMailRequest extends BaseMailRequest<AckMailResponse> {

    public AckMailRequest(Context context, HttpRequest request, HttpCallback listener) {
        super(context, request, listener);
    }

    @Override
    protected void parseData(JSONObject jsonObject, JSONObject bodyJson) {

    }

    @Override
    protected void parseBody(JSONObject jsonObject, JSONObject bodyJson) throws Exception {
        response.data = bodyJson.optString("mail_ids").replace("\\/", "/");
    }

    @Override
    protected boolean verifySign(JSONObject jsonObject, AckMailResponse ackMailResponse) {
        // A reply without a sign field is always rejected, whatever its body holds.
        if (jsonObject.has("sign")) {
            String sign = jsonObject.optString("sign");
            return checkSign(ackMailResponse.data, sign, ackMailResponse);
        } else {
            return false;
        }
    }

    @Override
    public void onResponse(AckMailResponse response) {

    }

    @Override
    protected AckMailResponse createResponse() {
        return new AckMailResponse(10102);
    }

}
