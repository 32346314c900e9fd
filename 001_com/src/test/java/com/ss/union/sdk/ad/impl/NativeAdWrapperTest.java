/*
 * Checks how native ads from the ad manager reach the game. Two native ads load as LGNativeAd
 * wrappers that expose interaction type, images and title. Registering a view for interaction
 * turns a click into show and click callbacks that carry the wrapper. A second case loads an
 * express ad and shows it with no listener, expecting one new child in the activity's content
 * view. Both cases start from SignedIn.start() and use Loopback.await to poll until the
 * asynchronous load callbacks have fired.
 */
package com.ss.union.sdk.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.sdk.ad.LGAdManager;
import com.ss.union.sdk.ad.dto.LGNativeBannerAdDTO;
import com.ss.union.sdk.ad.type.LGBaseAd;
import com.ss.union.sdk.ad.type.LGNativeAd;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Native ads loaded through LGSDK's ad manager, seen by the game through their wrapper. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdWrapperTest {

    @Test
    public void loadedAdReportsShowAndClickAsTheGamesAd() throws Exception {
        SignedIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Filled from the load callback. The list is awaited by size rather than read at once,
        // because loading is asynchronous.
        final List<LGNativeAd> loaded = new ArrayList<>();
        LGNativeBannerAdDTO dto = new LGNativeBannerAdDTO();
        dto.context = activity;
        dto.codeID = "801";
        // Asking for two ads is why the await below expects exactly two wrappers.
        dto.requestAdCount = 2;
        LGSDK.getAdManager().loadNativeAd(dto, new LGAdManager.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeAdLoad(List<LGNativeAd> ads) {
                loaded.addAll(ads);
            }
        });
        assertTrue(Loopback.await(() -> loaded.size() == 2));

        LGNativeAd ad = loaded.get(0);
        // The first wrapper is expected to report DOWNLOAD and a first image 690 wide, both taken
        // from the loaded ad data.
        assertEquals(LGBaseAd.InteractionType.DOWNLOAD, ad.getInteractionType());
        assertEquals(690, ad.getImageList().get(0).getWidth());

        // The button is both the registered view and a child of the container, so calling
        // performClick on it is what triggers the interaction.
        FrameLayout container = new FrameLayout(activity);
        Button button = new Button(activity);
        container.addView(button);
        final List<String> heard = new ArrayList<>();
        final LGNativeAd[] clicked = new LGNativeAd[1];
        ad.registerViewForInteraction(container, button, new LGNativeAd.AdInteractionCallback() {
            @Override
            public void onAdCreativeClick(android.view.View view, LGNativeAd lgAd) {
                heard.add("creative");
            }

            @Override
            public void onAdShow(LGNativeAd lgAd) {
                heard.add("show");
            }

            @Override
            public void onAdClicked(android.view.View view, LGNativeAd lgAd) {
                heard.add("click");
                clicked[0] = lgAd;
            }
        });
        button.performClick();
        // Only show and then click are expected, in that order. The creative callback must stay
        // silent for this button.
        assertEquals("[show, click]", heard.toString());
        // The click callback hands back a wrapper whose title is the first ad's.
        assertEquals("Ad 1", clicked[0].getTitle());
        // A wrapper built around null still answers getInteractionType and falls back to UNKNOWN
        // instead of throwing.
        assertSame(LGBaseAd.InteractionType.UNKNOWN, new NativeAdWrapper(null).getInteractionType());
    }

    /** An express ad shown without an interaction listener still lands on the game's screen. */
    @Test
    public void expressAdShownWithoutAListener() throws Exception {
        SignedIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<TTNativeExpressAd> loaded = new ArrayList<>();
        LGSDK.getAdManager().loadNativeExpressAd(activity, new AdSlot.Builder().setCodeId("802").build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loaded.addAll(ads);
            }
        });
        assertTrue(Loopback.await(() -> loaded.size() == 1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The child count is taken before and after the show call, so the check is that exactly
        // one ad view was added to the content root.
        int before = content.getChildCount();
        // With the last two arguments null, the ad must still be shown and added to the content
        // view.
        LGSDK.getAdManager().showNativeExpressAd(activity, loaded.get(0), null, null);
        assertTrue(Loopback.await(() -> content.getChildCount() == before + 1));
    }
}
