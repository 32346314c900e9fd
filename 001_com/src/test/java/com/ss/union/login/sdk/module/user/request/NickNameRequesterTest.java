package com.ss.union.login.sdk.module.user.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.login.sdk.module.user.model.UserInfo;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A random nickname offered, a chosen one taken and kept on the user, a bad one refused. */
@RunWith(RobolectricTestRunner.class)
public class NickNameRequesterTest {

    static class Result<T> implements LGSimpleHttpRequestCallback<T> {
        T data;
        Integer code;
        String message;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            code = 0;
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    @Test
    public void nicknameIsOfferedTakenAndChecked() throws Exception {
        SignedIn.as("open-n", "tok-n");
        NickNameRequester requester = new NickNameRequester();

        Result<String> random = new Result<>();
        requester.requestNickName("com.game", random);
        assertTrue(Loopback.await(() -> random.code != null));
        assertFalse(random.data.isEmpty());

        Result<UserInfo> taken = new Result<>();
        requester.updateNickName("com.game", "小熊Tom", taken);
        assertTrue(Loopback.await(() -> taken.code != null));
        assertEquals("小熊Tom", taken.data.nick_name);
        assertEquals("小熊Tom", Loopback.server().getNickname("open-n"));
        assertEquals("小熊Tom", AccountManager.getInstance().getCurrentUser().nick_name);

        Result<UserInfo> refused = new Result<>();
        requester.updateNickName("com.game", "bad name!", refused);
        assertTrue(Loopback.await(() -> refused.code != null));
        assertEquals(Integer.valueOf(-202), refused.code);
        assertEquals("昵称不合法", refused.message);
    }
}
