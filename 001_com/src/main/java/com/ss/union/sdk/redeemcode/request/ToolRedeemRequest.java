/*
 * Sends a request built on ToolRedeemParams with id 10202; appendParams adds nothing and
 * parseResult reads nothing from the reply. createBaseRequest supplies the typed params to the
 * base class. handleBaseResult casts the base params back and passes them to handleResult, which
 * does nothing here.
 */
package com.ss.union.sdk.redeemcode.request;

import android.content.Context;

import com.ss.union.gamecommon.request.BaseRequest;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.gamecommon.request.model.BaseParams;
import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.sdk.redeemcode.model.ToolRedeemParams;

import org.json.JSONObject;

public class ToolRedeemRequest extends BaseRequest {
    public ToolRedeemRequest(Context context, RequestConfig config, RequestCallback callback) {
        super(context, config, callback);
    }

    @Override
    protected void appendParams(JSONObject params, JSONObject data) {
    }

    @Override
    protected void parseResult(JSONObject json, JSONObject data) throws Exception {
    }

    public void handleResult(ToolRedeemParams params) {
    }

    protected ToolRedeemParams createRequest() {
        return new ToolRedeemParams(10202);
    }

    @Override
    protected BaseParams createBaseRequest() {
        return createRequest();
    }

    @Override
    public void handleBaseResult(BaseParams params) {
        // The cast throws ClassCastException for params that are not ToolRedeemParams.
        handleResult((ToolRedeemParams) params);
    }
}
