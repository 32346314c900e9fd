/*
 * Starts a signed-in session with no player and collects every global anti-addiction result in a
 * list. It then advances the main looper's clock to run the real-name check and the unverified
 * trial countdown.
 */
package com.ss.union.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.SdkConfig;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.realname.result.LGAntiAddictionGlobalResult;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /**
     * A device that stays without a player: after ten minutes its real name is checked, its
     * unverified trial hour counts down, and at the end the notice opens and the game is told -5004.
     */
    @Test
    public void unverifiedDeviceTrialRunsOut() throws Exception {
        final List<LGAntiAddictionGlobalResult> results = new ArrayList<>();
        SignedIn.start();
        LGSDK.getRealNameManager().setAntiAddictionGlobalCallback(results::add);

        // Ten minutes of looper time bring on the real-name check. The test waits until the
        // server's anti-addiction config has been stored and checks that nothing has been reported
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(Loopback.await(() -> SdkConfig.getInstance().getAntiAddiJson() != null));
        assertTrue(results.isEmpty());

        // Another 61 minutes runs past the trial hour and yields exactly one result: the guest
        // time limit, with exitApp set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertEquals(1, results.size());
        assertEquals(LGAntiAddictionGlobalResult.ERRNO_GUEST_ONLINE_TIME_LIMITED, results.get(0).getErrNo());
        assertTrue(results.get(0).exitApp);
        // The notice is the next activity the application started. Its intent carries the
        // anti-addiction flow type and share type 203.
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobileActivity.FLOW_ANTI_ADDI, notice.getIntExtra(MobileActivity.BUNDLE_FLOW_TYPE, 0));
        assertEquals(203, notice.getIntExtra(MobileActivity.BUNDLE_SHARE_TYPE, 0));
    }
}
