package com.ss.union.vapp.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.stubs.server.SdkServer;
import com.ss.union.testing.Loopback;
import com.ss.union.vapp.callback.AccountBindCallback;
import com.ss.union.vapp.callback.UserBindCallback;
import com.ss.union.vapp.response.model.AccountBindResponse;
import com.ss.union.vapp.response.model.UserBindResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed-in player's V app user made, bound with a bind token, and the token refused the second time. */
@RunWith(RobolectricTestRunner.class)
public class VAppRequestTest {
    private Integer code;
    private AccountBindResponse bind;

    private final AccountBindCallback bindCallback = new AccountBindCallback() {
        @Override
        public void handleSuccess(AccountBindResponse data) {
            bind = data;
            code = 0;
        }

        @Override
        public void handleFailure(AccountBindResponse data, int errorCode) {
            bind = data;
            code = errorCode;
        }
    };

    @Test
    public void userIsMadeThenBoundOnce() throws Exception {
        SdkServer server = Loopback.server();
        server.addAccount("open-v", "tok-v");
        server.addBindToken("bind-1");
        final UserBindResponse[] user = new UserBindResponse[1];
        VAppUserRequest.createByAccount(RuntimeEnvironment.getApplication(), "open-v", "tok-v", new UserBindCallback() {
            @Override
            public void handleSuccess(UserBindResponse data) {
                user[0] = data;
            }

            @Override
            public void handleFailure(UserBindResponse data, int errorCode) {
            }
        }).execute();
        assertTrue(Loopback.await(() -> user[0] != null));
        String vappUser = user[0].data.getString("vapp_user_id");

        VAppAccountRequest.createByAccount(RuntimeEnvironment.getApplication(), "bind-1", "open-v", "tok-v", bindCallback).execute();
        assertTrue(Loopback.await(() -> code != null));
        assertEquals(Integer.valueOf(0), code);
        assertEquals(vappUser, bind.data.getString("vapp_user_id"));

        code = null;
        VAppAccountRequest.createByAccount(RuntimeEnvironment.getApplication(), "bind-1", "open-v", "tok-v", bindCallback).execute();
        assertTrue(Loopback.await(() -> code != null));
        assertEquals(Integer.valueOf(SdkServer.ERROR_ALREADY_BOUND), code);
        assertEquals(vappUser, bind.data.getString("bound_to"));
    }
}
