package com.alvalix.vpn.activity;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import app.ads2.AdLoadListener;
import app.ads2.InterstitialAdPool;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidePolicyActivityTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    private static String next(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The policy screen on first run, then the splash (with its ad when allowed) on later launches. */
    @Test
    public void firstRunShowsPolicyAndLaterLaunchesGoThroughSplashToHome() {
        GuidePolicyActivity first = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        TextView policy = first.findViewById(R.id.tv_privacy);
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        links[0].onClick(policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), next(first));
        first.findViewById(R.id.btn_start).performClick();
        assertEquals(HomeActivity.class.getName(), next(first));
        assertTrue(first.isFinishing());

        // Second launch: the splash loads the MAX splash interstitial, shows it, and goes home
        // when it is hidden, well before the 3 s of the ad-less splash.
        GuidePolicyActivity second = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        assertNull(second.findViewById(R.id.btn_start));
        Host.idleFor(500);
        assertEquals(HomeActivity.class.getName(), next(second));
        assertFalse(InterstitialAdPool.getInstance().hasAd());

        // At the step count the ad is skipped: the counter restarts and home opens after 3 s.
        Settings.setInt("SPLASH_AD_STEP_CURRENT", 3);
        GuidePolicyActivity third = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        Host.idleFor(2900);
        assertNull(next(third));
        Host.idleFor(200);
        assertEquals(HomeActivity.class.getName(), next(third));
        assertEquals(1, Settings.getInt("SPLASH_AD_STEP_CURRENT", 0));
        assertFalse(InterstitialAdPool.getInstance().hasAd());

        // A splash ad that loads but then fails to show still leads home, with no hide event to
        // wait for. Only created, the splash's load is still pending: as it completes, the pooled
        // ad is swapped for one never filled, whose display fails.
        GuidePolicyActivity fourth = Robolectric.buildActivity(GuidePolicyActivity.class).create().get();
        AdLoadListener splash = InterstitialAdPool.getInstance().listener;
        InterstitialAdPool.getInstance().listener = new AdLoadListener() {
            @Override
            public void onLoadFailed() {
                splash.onLoadFailed();
            }

            @Override
            public void onLoaded() {
                pooledAds().set(0, new MaxInterstitialAd("splash", fourth));
                splash.onLoaded();
            }
        };
        Host.idleFor(500);
        assertEquals(HomeActivity.class.getName(), next(fourth));
    }

    @SuppressWarnings("unchecked")
    private static List<MaxInterstitialAd> pooledAds() {
        try {
            Field ads = InterstitialAdPool.class.getDeclaredField("ads");
            ads.setAccessible(true);
            return (List<MaxInterstitialAd>) ads.get(InterstitialAdPool.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
