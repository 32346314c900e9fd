/*
 * Pins the sign helper's output for one fixed parameter set and key. It also checks ResourceUtil's
 * lookup by type and name, which gives 0 for a name that does not exist.
 */
package com.ss.union.gamecommon.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void signIsMd5OfSortedParamsBetweenTwoCopiesOfTheData() throws Exception {
        // The keys are put in unsorted order, so the expected hash only matches if the helper
        // sorts them by name before joining.
        JSONObject params = new JSONObject().put("order", "A7").put("app_id", 1).put("amount", 100);
        // md5("k3y" + "amount=100&app_id=1&order=A7" + "k3y")
        assertEquals("ab09f41863bae8767e19df4b5f43cbfe", CommonUtils.buildSignFromJson(params, "k3y"));
    }

    @Test
    public void resourceLookupByNameAndMissingName() {
        assertEquals(com.ss.union.game.sdk.R.string.app_name, ResourceUtil.getInstance().getResId("string", "app_name"));
        assertEquals(0, ResourceUtil.getInstance().getIdentifier("layout", "no_such_layout"));
    }
}
