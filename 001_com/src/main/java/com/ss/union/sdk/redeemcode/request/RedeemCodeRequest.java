/*
 * Requests a redeem code and accepts the reply only if its signature checks out. verifySign
 * rebuilds a query string from the fields of the reply's "code" object. It signs that string with
 * HmacUtils, keyed by the current user's token plus a fixed salt, and compares the result with the
 * reply's "sign" ignoring case. parseResult keeps the "code" object's JSON text in the request's
 * RedeemCodeParams. createBaseRequest and handleBaseResult adapt the base class's BaseParams hooks
 * to RedeemCodeParams by casting.
 */
package com.ss.union.sdk.redeemcode.request;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.gamecommon.request.BaseRequest;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.gamecommon.request.model.BaseParams;
import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.util.HmacUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.redeemcode.RedeemUrlUtils;
import com.ss.union.sdk.redeemcode.model.RedeemCodeParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedeemCodeRequest extends BaseRequest {
    public RedeemCodeRequest(Context context, RequestConfig config, RequestCallback callback) {
        super(context, config, callback);
    }

    @Override
    protected void appendParams(JSONObject params, JSONObject data) {
    }

    @Override
    protected void parseResult(JSONObject json, JSONObject data) throws Exception {
        // If "code" is absent, params.code keeps whatever value it already had.
        JSONObject code = data.optJSONObject("code");
        if (code != null) {
            ((RedeemCodeParams) this.params).code = code.toString();
        }
    }

    @Override
    protected boolean verifySign(JSONObject json, BaseParams params) {
        // The cast throws ClassCastException for any params that are not RedeemCodeParams.
        return verifySign(json, (RedeemCodeParams) params);
    }

    protected boolean verifySign(JSONObject json, RedeemCodeParams params) {
        // A null reply counts as verified, while every later missing piece fails verification.
        if (json == null) {
            return true;
        }

        // The user's token is part of the signing key, so verification cannot proceed without a
        // logged-in user.
        User userInfo = AccountManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            return false;
        }

        JSONObject jsonCode = json.optJSONObject("code");
        if (jsonCode == null) {
            return false;
        }
        // optString and optLong give "" and 0 for absent fields, so missing fields are signed as
        // "" and "0" instead of being skipped.
        String code = jsonCode.optString("code");
        long redemptionPackageId = jsonCode.optLong("redemption_package_id");
        String redemptionPackageName = jsonCode.optString("redemption_package_name");
        String tools = buildToolsQuery(jsonCode.optJSONArray("tools"));
        long startedAt = jsonCode.optLong("started_at");
        long expiredAt = jsonCode.optLong("expired_at");
        long timestamp = jsonCode.optLong("timestamp");

        String serverSign = json.optString("sign");
        String localSign = buildSignature(userInfo.token, code, expiredAt, redemptionPackageId, redemptionPackageName, startedAt, timestamp, tools);
        LogUtil.d("兑换码", "本地sign是：" + localSign + "," + "服务端sign是：" + serverSign);

        // Signatures are compared ignoring case
        return TextUtils.equals(serverSign.toLowerCase(), localSign.toLowerCase());
    }

    /**
     * Each tool becomes "count=…&key=…&name=…" with encoded values, and tools are joined by
     * commas; two tools give "count=2&key=k&name=A,count=1&key=j&name=B" before encoding, and a
     * null or empty array gives "".
     */
    private String buildToolsQuery(JSONArray tools) {
        if (tools == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < tools.length(); ++i) {
            JSONObject tool = tools.optJSONObject(i);
            String name = tool.optString("name", "");
            String key = tool.optString("key", "");
            long count = tool.optLong("count", 0);

            builder.append("count").append("=").append(RedeemUrlUtils.encode(count + "")).append("&");
            builder.append("key").append("=").append(RedeemUrlUtils.encode(key + "")).append("&");
            builder.append("name").append("=").append(RedeemUrlUtils.encode(name + ""));

            builder.append(",");
        }

        // Removes the comma left after the last tool; the length check skips this for an empty
        // array.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * The server's sign must cover this exact string, so changing the key order, separators or
     * encoding makes every comparison fail. The tools string is encoded again as a single value,
     * so its inner '&', '=' and ',' are encoded too.
     */
    private String buildSignature(String token, String code, long expiredAt, long redemptionPackageId, String redemptionPackageName, long startedAt, long timestamp, String tools) {
        LogUtil.d("兑换码", "tools是： " + tools);
        // Parameters are appended in alphabetical key order
        StringBuilder builder = new StringBuilder();
        builder.append("code").append("=").append(RedeemUrlUtils.encode(code)).append("&");
        builder.append("expired_at").append("=").append(RedeemUrlUtils.encode(expiredAt + "")).append("&");
        builder.append("redemption_package_id").append("=").append(RedeemUrlUtils.encode(redemptionPackageId + "")).append("&");
        builder.append("redemption_package_name").append("=").append(RedeemUrlUtils.encode(redemptionPackageName + "")).append("&");
        builder.append("started_at").append("=").append(RedeemUrlUtils.encode(startedAt + "")).append("&");
        builder.append("timestamp").append("=").append(RedeemUrlUtils.encode(timestamp + "")).append("&");
        builder.append("tools").append("=").append(RedeemUrlUtils.encode(tools + ""));

        // Signing key is the user token followed by a fixed salt
        String key = token + "SIGN_SALT_PLACEHOLDER";

        LogUtil.d("兑换码", "content是： " + builder.toString());
        try {
            // String.getBytes uses the platform default charset. If signing throws, the method
            // returns "".
            return HmacUtils.sign(key.getBytes(), builder.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does nothing here; handleBaseResult routes every result to this method.
     */
    public void handleResult(RedeemCodeParams params) {
    }

    protected RedeemCodeParams createRequest() {
        return new RedeemCodeParams(10201);
    }

    @Override
    protected BaseParams createBaseRequest() {
        return createRequest();
    }

    @Override
    public void handleBaseResult(BaseParams params) {
        handleResult((RedeemCodeParams) params);
    }
}
