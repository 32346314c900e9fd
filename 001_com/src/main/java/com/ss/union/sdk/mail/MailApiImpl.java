/*
 * Implements the mail API as a lazily created singleton: fetchMail reads the current user's mails
 * and ackMail marks a list of mail ids, both against server endpoints. Each call first checks that
 * the SDK is initialized and a user is logged in. If either check fails it reports failure
 * synchronously through the callback with code -204 or 1 and sends nothing. Otherwise it builds an
 * HttpRequest from the app id, the fixed os value and the user's open_id and token, wraps it in a
 * FetchMailRequest or AckMailRequest with an HttpCallback, and executes it. Both failure paths go
 * through resolveErrorCode, so callers see one code scheme.
 */
package com.ss.union.sdk.mail;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.http.callback.HttpCallback;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.article.base.util.AppUtil;
import com.ss.union.sdk.mail.api.MailApi;
import com.ss.union.sdk.mail.model.response.AckMailResponse;
import com.ss.union.sdk.mail.model.response.FetchMailResponse;
import com.ss.union.sdk.mail.request.AckMailRequest;
import com.ss.union.sdk.mail.request.FetchMailRequest;

import org.json.JSONArray;

public class MailApiImpl implements MailApi {

    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * threads that both passed the outer check from each making an instance.
     */
    private static MailApiImpl instance = null;

    public static MailApiImpl getInstance() {
        if (instance == null) {
            synchronized (MailApiImpl.class) {
                if (instance == null) {
                    instance = new MailApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchMail(Context context, final LGMailFetchCallBack callBack) {
        if (!LGSDK.isSdkInitSuccess()) {
            MailLog.log("sdk\u6ca1\u6709\u6210\u529f\u521d\u59cb\u5316\uff0c\u8fd4\u56de");
            callBack.onFail(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210");
            return;
        }
        if (AccountManager.getInstance().getCurrentUser() == null) {
            MailLog.log("\u5f53\u524d\u7528\u6237\u4fe1\u606f\u4e3anull\uff0c\u8fd4\u56de");
            callBack.onFail(1, "\u5f53\u524d\u7528\u6237\u4fe1\u606f\u4e3anull");
            return;
        }

        final LGMailFetchCallBack listener = callBack;
        String appId = GameSdkManager.getInstance().getAppId();
        String os = "android";
        // Concatenating with "" turns a null version name into the text "null" rather than passing
        // null to addParam.
        String version = AppUtil.getVersionName(context, context.getPackageName()) + "";
        User user = AccountManager.getInstance().getCurrentUser();
        String openId = user.open_id;
        String token = user.token;
        HttpRequest request = new HttpRequest.Builder()
                .url(LoginConstants.FETCH_MAIL_URL)
                .addParam("app_id", appId)
                .addParam("os", os)
                .addParam("version", version)
                .addParam("open_id", openId)
                .addParam("login_token", token)
                .build();
        FetchMailRequest fetchMailRequest = new FetchMailRequest(context, request, new HttpCallback<FetchMailResponse>() {
            @Override
            public void onSuccess(FetchMailResponse response) {
                // Hands over the mail list text that FetchMailRequest extracted from the reply,
                // not a parsed object.
                listener.onSuccess(response.data);
            }

            @Override
            public void onFail(FetchMailResponse response, int errorCode) {
                int code = resolveErrorCode(response, errorCode);
                // When no response object exists the message falls back to an empty string, and
                // resolveErrorCode passes the raw errorCode through unchanged.
                listener.onFail(code, response == null ? "" : response.message);
            }

        });
        fetchMailRequest.execute();
    }

    @Override
    public void ackMail(Context context, int[] mailIds, LGMailAckCallBack callBack) {
        if (!LGSDK.isSdkInitSuccess()) {
            MailLog.log("sdk\u6ca1\u6709\u6210\u529f\u521d\u59cb\u5316\uff0c\u8fd4\u56de");
            callBack.onFail(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210");
            return;
        }
        if (AccountManager.getInstance().getCurrentUser() == null) {
            MailLog.log("\u5f53\u524d\u7528\u6237\u4fe1\u606f\u4e3anull\uff0c\u8fd4\u56de");
            callBack.onFail(1, "\u5f53\u524d\u7528\u6237\u4fe1\u606f\u4e3anull");
            return;
        }
        //邮件id为空直接返回错误
        if (mailIds == null || mailIds.length <= 0) {
            MailLog.log("\u786e\u8ba4\u90ae\u4ef6\u7684\u6570\u91cf\u4e3a0\uff0c\u8fd4\u56de");
            callBack.onFail(5,
                    "\u53c2\u6570\u9519\u8bef\uff0c\u786e\u8ba4\u7684\u90ae\u4ef6\u6570\u91cf\u9700\u8981\u5927\u4e8e0");
            return;
        }
        //将邮件id转换为json数组
        JSONArray mailJson = new JSONArray();
        // For ids {3, 7} this yields the parameter text [3,7].
        for (int i = 0, size = mailIds.length; i < size; i++) {
            mailJson.put(mailIds[i]);
        }
        final LGMailAckCallBack listener = callBack;
        String appId = GameSdkManager.getInstance().getAppId();
        String os = "android";
        User user = AccountManager.getInstance().getCurrentUser();
        String openId = user.open_id;
        String token = user.token;
        // Unlike fetchMail, this request is built with buildPost and carries no version parameter.
        HttpRequest request = new HttpRequest.Builder()
                .url(LoginConstants.ACK_MAIL_URL)
                .addParam("app_id", appId)
                .addParam("os", os)
                .addParam("open_id", openId)
                .addParam("login_token", token)
                .addParam("mail_ids", mailJson.toString())
                .buildPost();
        AckMailRequest ackMailRequest = new AckMailRequest(context, request, new HttpCallback<AckMailResponse>() {
            @Override
            public void onSuccess(AckMailResponse response) {
                listener.onSuccess();
            }

            @Override
            public void onFail(AckMailResponse response, int errorCode) {
                int code = resolveErrorCode(response, errorCode);
                listener.onFail(code, response == null ? "" : response.message);
            }

        });
        ackMailRequest.execute();
    }

    /**
     * Maps transport results to the codes reported to callers: a null response keeps the raw
     * errorCode; otherwise -9999 becomes 2, a network error becomes 3 and anything else becomes 4.
     * For example, a response with errorCode 500 and no network error yields 4.
     */
    private int resolveErrorCode(HttpResponse response, int errorCode) {
        if (response == null) {
            return errorCode;
        }
        if (errorCode == -9999) {
            return 2;
        }
        if (response.isNetworkError()) {
            return 3;
        }
        return 4;
    }
}
