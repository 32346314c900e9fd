/*
 * Builds and handles the request that binds a game account to a bind token, either by device
 * identifiers or by login credentials. Each static factory fills a RequestConfig for the same bind
 * URL and wraps it in a request. As a BaseRequest subclass, it supplies an empty response model
 * through createModel. The status hooks then parse the whole response JSON into that model's data
 * field.
 */
package com.ss.union.vapp.bind;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.request.BaseRequest;
import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.vapp.callback.AccountBindCallback;
import com.ss.union.vapp.response.AccountResponseParser;
import com.ss.union.vapp.response.model.AccountBindResponse;

import org.json.JSONObject;

public class VAppAccountRequest extends BaseRequest<AccountBindResponse> {
    public VAppAccountRequest(Context context, RequestConfig entity, RequestCallback callback) {
        super(context, entity, callback);
    }

    @Override
    protected void onStatusError(JSONObject requestJson, JSONObject wholeJson) {
        // The error path also parses the body, unlike the tool and user requests, so a failed bind
        // still carries the server's data in model.data.
        model.data = AccountResponseParser.parse(wholeJson);
    }

    @Override
    protected void onStatusSuccess(JSONObject requestJson, JSONObject wholeJson) throws Exception {
        model.data = AccountResponseParser.parse(wholeJson);
    }

    /**
     * 绑定账号结果回调
     *
     * @param response 返回信息
     */
    public void onResult(AccountBindResponse response) {

    }

    @Override
    protected AccountBindResponse createModel() {
        // Each bind model type in this package starts from its own fixed number: 10001 here, 10002
        // for user and 10003 for tool. The status hooks only assign model.data, so they leave this
        // value as set.
        return new AccountBindResponse(10001);
    }

    /**
     * 通过设备信息绑定账号
     */
    public static VAppAccountRequest createByDevice(Context context, String userInfoToken, String accountInfoToken, String useId, AccountBindCallback callback) {
        // The device variant sends the device token as device_id and useId as iid, with
        // game_account_type DEVICE. game_app_id is read from the GameSdkManager singleton when
        // this factory runs, not when the request is sent.
        RequestConfig requestParams =
                new RequestConfig.Builder()
                        .setUrl(LoginConstants.VAPP_ACCOUNT_BIND_URL)
                        .addParam("bind_token", userInfoToken)
                        .addParam("game_account_type", "DEVICE")
                        .addParam("game_app_id", GameSdkManager.getInstance().getGameAppId())
                        .addParam("device_id", accountInfoToken)
                        .addParam("iid", useId)
                        .build();
        return new VAppAccountRequest(context, requestParams, callback);
    }

    /**
     * 通过账号信息绑定账号
     */
    public static VAppAccountRequest createByAccount(Context context, String userInfoToken, String loginId, String loginToken, AccountBindCallback callback) {
        // The account variant sends loginId as game_open_id and loginToken as game_login_token,
        // with game_account_type ACCOUNT. It shares the URL and bind_token with the device
        // variant, so the two differ only in the type value and the identifier fields.
        RequestConfig requestParams =
                new RequestConfig.Builder()
                        .setUrl(LoginConstants.VAPP_ACCOUNT_BIND_URL)
                        .addParam("bind_token", userInfoToken)
                        .addParam("game_account_type", "ACCOUNT")
                        .addParam("game_app_id", GameSdkManager.getInstance().getGameAppId())
                        .addParam("game_open_id", loginId)
                        .addParam("game_login_token", loginToken)
                        .build();
        return new VAppAccountRequest(context, requestParams, callback);
    }
}
