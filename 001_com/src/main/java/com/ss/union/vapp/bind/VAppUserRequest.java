/*
 * Builds and handles the request that creates a plug-in user for the game's device or account
 * identity. Both static factories post to the user-create URL, send no bind token and send no tool
 * id. As a BaseRequest subclass, it supplies an empty model through createModel. Only a successful
 * status parses the response JSON into model.data with UserResponseParser.
 */
package com.ss.union.vapp.bind;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.request.BaseRequest;
import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.vapp.callback.UserBindCallback;
import com.ss.union.vapp.response.UserResponseParser;
import com.ss.union.vapp.response.model.UserBindResponse;

import org.json.JSONObject;

public class VAppUserRequest extends BaseRequest<UserBindResponse> {

    public VAppUserRequest(Context context, RequestConfig entity, RequestCallback callback) {
        super(context, entity, callback);
    }

    /**
     * The error status is ignored here, so a failed create leaves model.data as createModel left
     * it.
     */
    @Override
    protected void onStatusError(JSONObject requestJson, JSONObject wholeJson) {

    }

    @Override
    protected void onStatusSuccess(JSONObject requestJson, JSONObject wholeJson) throws Exception {
        // The full response JSON goes to the parser. Any exception it throws propagates out of
        // this hook.
        model.data = UserResponseParser.parse(wholeJson);
    }

    /**
     * 创建插件使用者信息绑定的结果回调
     *
     * @param response 返回信息
     */
    public void onResult(UserBindResponse response) {

    }

    @Override
    protected UserBindResponse createModel() {
        // The starting number 10002 sets the user model apart from the account (10001) and tool
        // (10003) models.
        return new UserBindResponse(10002);
    }

    /**
     * 通过设备信息创建插件使用者
     */
    public static VAppUserRequest createByDevice(Context context, String accountInfoToken,
                                                 String useId, UserBindCallback callback) {
        // The device variant identifies the user by device_id (the device token) and iid (useId),
        // with game_account_type DEVICE. game_app_id is taken from GameSdkManager when this
        // factory runs.
        RequestConfig requestParams =
                new RequestConfig.Builder()
                        .setUrl(LoginConstants.VAPP_USER_CREATE_URL)
                        .addParam("game_account_type", "DEVICE")
                        .addParam("game_app_id", GameSdkManager.getInstance().getGameAppId())
                        .addParam("device_id", accountInfoToken)
                        .addParam("iid", useId)
                        .build();
        return new VAppUserRequest(context, requestParams, callback);
    }

    /**
     * 通过账号信息创建插件使用者
     */
    public static VAppUserRequest createByAccount(Context context, String loginId,
                                                  String loginToken, UserBindCallback callback) {
        // The account variant identifies the user by game_open_id and game_login_token, with
        // game_account_type ACCOUNT. Apart from the identifiers, it sends the same fields as the
        // device variant.
        RequestConfig requestParams =
                new RequestConfig.Builder()
                        .setUrl(LoginConstants.VAPP_USER_CREATE_URL)
                        .addParam("game_account_type", "ACCOUNT")
                        .addParam("game_app_id", GameSdkManager.getInstance().getGameAppId())
                        .addParam("game_open_id", loginId)
                        .addParam("game_login_token", loginToken)
                        .build();
        return new VAppUserRequest(context, requestParams, callback);
    }
}
