/*
 * Sends the two nickname HTTP calls: one fetches a server-suggested nickname and the other submits
 * a chosen one. Both return early when the inherited shouldIntercept check rejects the callback.
 * Both send the same four identity parameters built by buildParams. Both parse the body on the
 * main thread, so callbacks can touch views directly. A body without a data object, a JSON parse
 * failure, or an exception while issuing the request is reported as error -202. After a successful
 * update, the submitted nickname is also written to the stored current user.
 */
package com.ss.union.login.sdk.module.user.request;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.HttpParam;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.module.user.model.UserInfo;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.module.BaseUserModule;
import com.ss.union.sdk.base.thread.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameRequester extends BaseUserModule {

    /**
     * 获取推荐昵称
     */
    public void requestNickName(String packageName, final LGSimpleHttpRequestCallback<String> callback) {
        // When the inherited check rejects the call, nothing is sent; any notice to the callback
        // is left to that check.
        if (shouldIntercept(callback)) {
            return;
        }
        List<HttpParam> params = buildParams(GameSdkManager.getInstance().getAppId(), packageName,
            AccountManager.getInstance().getLoginToken(), AccountManager.getInstance().getOpenId());
        try {
            HttpClient.getInstance().request(LoginConstants.NICK_NAME_RANDOM_URL, params, new HttpCallback() {
                @Override
                public void onError(HttpResponse response) {
                    // Errors go through the inherited notifyError, while updateNickName posts the
                    // response code and message to the main thread itself.
                    NickNameRequester.this.notifyError(response, callback);
                }

                @Override
                public void onResponse(final String responseBody) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(responseBody);
                                String message = object.optString("message");
                                JSONObject data = object.optJSONObject("data");
                                // A body such as {"message":"x"} with no data object becomes error
                                // -202 carrying "x". A data object without a nickname key yields
                                // an empty string, because optString defaults to "".
                                if (data != null) {
                                    callback.onSuccess(data.optString("nickname"));
                                } else {
                                    callback.onError(-202, message);
                                }
                            } catch (JSONException e) {
                                callback.onError(-202, e.getMessage());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception thrown while issuing the request is reported at once on the caller's
            // thread, not posted to the main thread.
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * 更新用户昵称
     */
    public void updateNickName(String packageName, final String nickName,
        final LGSimpleHttpRequestCallback<UserInfo> callback) {

        if (shouldIntercept(callback)) {
            return;
        }

        List<HttpParam> params = buildParams(GameSdkManager.getInstance().getAppId(), packageName,
            AccountManager.getInstance().getLoginToken(), AccountManager.getInstance().getOpenId());
        // The chosen nickname is the only parameter added beyond the shared four.
        params.add(new HttpParam("nickname", nickName));

        try {
            HttpClient.getInstance().request(LoginConstants.NICK_NAME_UPDATE_URL, params, new HttpCallback() {
                @Override
                public void onError(final HttpResponse response) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The server's code and message pass through unchanged, unlike the
                            // fixed -202 used when parsing fails.
                            callback.onError(response.getCode(), response.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(final String responseBody) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(responseBody);
                                String message = object.optString("message");
                                JSONObject data = object.optJSONObject("data");
                                if (data != null) {
                                    UserInfo info = new UserInfo();
                                    info.nick_name = data.optString("nickname");
                                    // The callback runs before the local save. The save stores the
                                    // nickname the user sent, not the one echoed back in data.
                                    callback.onSuccess(info);
                                    saveNickName(nickName);
                                } else {
                                    callback.onError(-202, message);
                                }
                            } catch (JSONException e) {
                                callback.onError(-202, e.getMessage());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * Copies the nickname into the current stored user and persists it. With no current user
     * nothing is saved, and any failure is swallowed, so the success already reported stands.
     */
    private void saveNickName(String nickName) {
        try {
            User user = AccountManager.getInstance().getCurrentUser();
            if (user != null) {
                user.nick_name = nickName;
                AccountManager.getInstance().saveUser(user, true);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns a new mutable list on each call so updateNickName can append to it, ordered app_id,
     * package, token, open_id.
     */
    private List<HttpParam> buildParams(String aid, String pkg, String token, String openid) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("app_id", aid));
        params.add(new HttpParam("package", pkg));
        params.add(new HttpParam("token", token));
        params.add(new HttpParam("open_id", openid));
        return params;
    }

}
