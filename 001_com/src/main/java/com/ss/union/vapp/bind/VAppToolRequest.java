/*
 * Builds and handles the request that binds a tool, identified by toolId, to the game's device or
 * account identity. The two static factories fill a RequestConfig for the tool bind URL, and
 * neither sends a bind token. As a BaseRequest subclass, it supplies an empty model through
 * createModel. Only a successful status parses the response JSON into model.data.
 */
package com.ss.union.vapp.bind;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.request.BaseRequest;
import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.vapp.callback.ToolBindCallback;
import com.ss.union.vapp.response.ToolResponseParser;
import com.ss.union.vapp.response.model.ToolBindResponse;

import org.json.JSONObject;

public class VAppToolRequest extends BaseRequest<ToolBindResponse> {
    public VAppToolRequest(Context context, RequestConfig entity, RequestCallback callback) {
        super(context, entity, callback);
    }

    /**
     * A failed status leaves model.data untouched, so on error the model holds only what
     * createModel and the parent set up.
     */
    @Override
    protected void onStatusError(JSONObject requestJson, JSONObject wholeJson) {

    }

    @Override
    protected void onStatusSuccess(JSONObject requestJson, JSONObject wholeJson) throws Exception {
        // ToolResponseParser receives the whole response object, not just the request part.
        model.data = ToolResponseParser.parse(wholeJson);
    }

    /**
     * 工具绑定结果回调
     *
     * @param response 返回信息
     */
    public void onResult(ToolBindResponse response) {

    }

    @Override
    protected ToolBindResponse createModel() {
        // The starting number 10003 sets this model apart from the account (10001) and user
        // (10002) models.
        return new ToolBindResponse(10003);
    }

    /**
     * 通过设备信息绑定工具
     */
    public static VAppToolRequest createByDevice(Context context, String accountInfoToken, String useId, String toolId, ToolBindCallback callback) {
        // The device variant sends the device token as device_id, useId as iid and the tool as
        // tool_id, with game_account_type DEVICE. The app id is read from GameSdkManager at build
        // time.
        RequestConfig requestParams =
                new RequestConfig.Builder()
                        .setUrl(LoginConstants.VAPP_TOOL_BIND_URL)
                        .addParam("game_account_type", "DEVICE")
                        .addParam("game_app_id", GameSdkManager.getInstance().getGameAppId())
                        .addParam("device_id", accountInfoToken)
                        .addParam("iid", useId)
                        .addParam("tool_id", toolId)
                        .build();
        return new VAppToolRequest(context, requestParams, callback);
    }

    /**
     * 通过账号信息绑定工具
     */
    public static VAppToolRequest createByAccount(Context context, String loginId, String loginToken, String toolId, ToolBindCallback callback) {
        // The account variant sends the login id and token as game_open_id and game_login_token,
        // with game_account_type ACCOUNT. tool_id is added last, as in the device variant.
        RequestConfig requestParams =
                new RequestConfig.Builder()
                        .setUrl(LoginConstants.VAPP_TOOL_BIND_URL)
                        .addParam("game_account_type", "ACCOUNT")
                        .addParam("game_app_id", GameSdkManager.getInstance().getGameAppId())
                        .addParam("game_open_id", loginId)
                        .addParam("game_login_token", loginToken)
                        .addParam("tool_id", toolId)
                        .build();
        return new VAppToolRequest(context, requestParams, callback);
    }
}
