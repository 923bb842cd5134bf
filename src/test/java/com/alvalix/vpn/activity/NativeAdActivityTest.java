/*
 * Checks NativeAdActivity against NativeAdManager's cached native ad. With an ad loaded, the page
 * stays open, holds the ad as its single UnifiedNativeAdView, and finishes when skip is tapped.
 * Once clearAd empties the cache, a newly created page finishes at once.
 */
package com.alvalix.vpn.activity;

import android.view.ViewGroup;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.ad.NativeAdManager;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeAdActivityTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void showsTheCachedNativeAdSkipClosesItAndWithNoneItCloses() {
        // The load runs on the main looper, so the idle is needed before hasAd reports the cached
        // ad.
        NativeAdManager.getInstance().load(null);
        Host.idleFor(100);
        assertTrue(NativeAdManager.getInstance().hasAd());

        NativeAdActivity page = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        assertFalse(page.isFinishing());
        ViewGroup adLayout = page.findViewById(R.id.ad_layout);
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof UnifiedNativeAdView);
        adLayout.findViewById(R.id.skip_ad).performClick();
        assertTrue(page.isFinishing());

        // An empty cache sets up the second case, a page with nothing to show.
        NativeAdManager.getInstance().clearAd();
        NativeAdActivity empty = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }
}
