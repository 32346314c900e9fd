/*
 * Runs GameSdk.init twice with the same carrier keys. The first run has no network permissions and
 * produces no one-click service; the second run, after the grants, produces one. Each lookUp calls
 * getPhoneInfo, drains the main looper and returns the error result. The later steps change the
 * device one setting at a time and check how the error code changes.
 */
package com.bytedance.sdk.account.platform.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bytedance.sdk.account.platform.api.OneKeyLoginService;
import com.bytedance.sdk.account.platform.model.AuthResult;
import com.bytedance.sdk.account.platform.model.LoginCallback;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.ss.union.game.sdk.GameSdk;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.LGOneKeyLoginConfig;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneClickAuthTest {

    /**
     * Init sets one-click login up from the game's carrier keys; without a SIM, the phone-state
     * permission or a ready SIM with a number the number lookup fails at step 1.
     */
    @Test
    public void numberLookupFailsWithoutAUsableCarrier() throws Exception {
        Loopback.server();
        Application app = RuntimeEnvironment.getApplication();
        LGOneKeyLoginConfig keys = new LGOneKeyLoginConfig();
        keys.mCMAppId = "cm-id";
        keys.mCMAppKey = "cm-key";
        GameSdk.init(app, SignedIn.config().oneKeyLogin(keys).build());
        // Without the network permissions granted, init leaves the one-click service null.
        assertNull(GameSdkManager.getInstance().getOneKeyLoginService());

        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        // Running init again with the same keys after the grants yields a service.
        GameSdk.init(app, SignedIn.config().oneKeyLogin(keys).build());
        OneKeyLoginService service = GameSdkManager.getInstance().getOneKeyLoginService();
        assertNotNull(service);

        // With no SIM operator set yet, the lookup answers -2.
        assertEquals("-2", lookUp(service).code);

        // Once an operator is set, the carrier is reported as mobile. READ_PHONE_STATE is still
        // missing, so the code becomes -7.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        AuthResult noPermission = lookUp(service);
        assertEquals("mobile", noPermission.carrier);
        assertEquals("-7", noPermission.code);

        // With the phone-state permission granted, the failure moves on to NO_GATEWAY, reported at
        // step 1.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AuthResult noNumber = lookUp(service);
        assertEquals(AuthnHelper.NO_GATEWAY, noNumber.code);
        assertEquals(1, noNumber.step);
    }

    private static AuthResult lookUp(OneKeyLoginService service) {
        // A one-element array lets the anonymous callback hand its result out. onSuccess stores
        // nothing, so a successful lookup would make lookUp return null.
        final AuthResult[] error = new AuthResult[1];
        service.getPhoneInfo(new LoginCallback() {
            @Override
            public void onSuccess(Bundle result) {
            }

            @Override
            public void onError(AuthResult result) {
                error[0] = result;
            }
        });
        // The result is read only after the main looper has run its queued work. Reading earlier
        // could find error[0] still null.
        shadowOf(Looper.getMainLooper()).idle();
        return error[0];
    }
}
