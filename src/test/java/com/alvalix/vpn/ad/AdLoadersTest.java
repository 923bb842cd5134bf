package com.alvalix.vpn.ad;

import com.alvalix.vpn.Host;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The AdMob loaders behind the connect, FAST-server reward, disconnect, coins, connect-result page,
 * speed test and relive ads: each load is answered once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {

    /** Records what a listener hears, in order. */
    private static class Heard implements AdLoadListener {
        final List<String> outcomes = new ArrayList<>();

        @Override
        public void onAdFailed() {
            outcomes.add("failed");
        }

        @Override
        public void onAdLoaded(UnifiedNativeAd nativeAd) {
            outcomes.add("loaded");
        }
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** An id setting that is not a JSON array fails the load at once, and a later load runs. */
    @Test
    public void malformedIdSettingFailsTheLoadAndLeavesLaterLoadsFree() {
        String[] keys = {"connected_id", "relive_in_real_id", "TESTSPEED_RESULT_ID", "relive_in_id",
                "disconnected_in_id", "FREE_SERVER_ID", "reward_id", "COINS_REWARD_ID", "con_page_ad_id"};
        List<Consumer<AdLoadListener>> loads = List.of(ConnectInterstitialAdManager.getInstance()::load,
                InterstitialAdPreloader.getInstance()::load, TestSpeedResultNativeAdManager.getInstance()::load,
                HotStartNativeAdLoader.getInstance()::load, NativeAdLoader.getInstance()::load,
                ResumeNativeAdLoader.getInstance()::load, RewardedAdLoader.getInstance()::load,
                RewardedAdManager.getInstance()::load, NativeAdManager.getInstance()::load);
        for (int i = 0; i < keys.length; i++) {
            Settings.setString(keys[i], "ca-app-pub-0000000000000000/1");
            Heard first = new Heard();
            loads.get(i).accept(first);
            Host.idleFor(100);
            assertEquals(keys[i], List.of("failed"), first.outcomes);

            Settings.setString(keys[i], "[\"ca-app-pub-0000000000000000/1\"]");
            Heard second = new Heard();
            loads.get(i).accept(second);
            Host.idleFor(100);
            assertEquals(keys[i], List.of("loaded"), second.outcomes);
        }

        Settings.setString("relive_open_id", "ca-app-pub-0000000000000000/1");
        List<String> heard = new ArrayList<>();
        AppOpenAdLoader.getInstance().listener = new AppOpenAdLoader.AppOpenAdListener() {
            @Override
            public void onAdFailed() {
                heard.add("failed");
            }

            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }
        };
        AppOpenAdLoader.getInstance().preload();
        assertEquals(List.of("failed"), heard);
    }

    /**
     * The ad loads and is taken within the wait time, and the next load is still on its way when
     * the first load's wait time ends: the first listener keeps its one outcome, the next hears its own.
     */
    @Test
    public void anEarlierLoadsTimeoutDoesNotAnswerForTheNextLoad() {
        Settings.setString("connected_id", "[\"ca-app-pub-0000000000000000/1\"]");
        Settings.setString("reward_id", "[\"ca-app-pub-0000000000000000/1\"]");
        Settings.setString("COINS_REWARD_ID", "[\"ca-app-pub-0000000000000000/1\"]");
        List<Consumer<AdLoadListener>> loads = List.of(ConnectInterstitialAdManager.getInstance()::load,
                RewardedAdLoader.getInstance()::load, RewardedAdManager.getInstance()::load);
        List<Runnable> takes = List.of(ConnectInterstitialAdManager.getInstance()::getAd,
                RewardedAdLoader.getInstance()::takeAd, RewardedAdManager.getInstance()::getAd);
        for (int i = 0; i < loads.size(); i++) {
            Heard first = new Heard();
            loads.get(i).accept(first);
            Host.idleFor(100);
            // The clock reaches the wait time with the first timeout not yet run; what is asked for
            // now is still on its way when it runs.
            ShadowSystemClock.advanceBy(Duration.ofMillis(Settings.getConnectedAdWaitTime()));
            takes.get(i).run(); // RewardedAdManager starts its refill here, with no listener
            Heard second = new Heard();
            loads.get(i).accept(second);
            Host.idleFor(100);
            assertEquals("loader " + i, List.of("loaded"), first.outcomes);
            assertEquals("loader " + i, List.of("loaded"), second.outcomes);
        }
    }

    /** A load asked for while another runs: neither chain silences or undoes the other. */
    @Test
    public void aLoadDuringARunningLoadKeepsBothResults() {
        Settings.setString("reward_id", "[\"ca-app-pub-0000000000000000/1\"]");
        Settings.setString("COINS_REWARD_ID", "[\"ca-app-pub-0000000000000000/1\"]");
        List<Consumer<AdLoadListener>> loads = List.of(RewardedAdLoader.getInstance()::load,
                RewardedAdManager.getInstance()::load);
        for (Consumer<AdLoadListener> load : loads) {
            Heard first = new Heard();
            Heard second = new Heard();
            load.accept(first);
            load.accept(second);
            Host.idleFor(Settings.getConnectedAdWaitTime() + 100);
            assertEquals(List.of("loaded"), first.outcomes);
            assertEquals(List.of("loaded"), second.outcomes);
        }

        // The connect page's native ad: the second request would get no ad (a blank id), and its
        // failure used to drop the ad the first had just loaded.
        Settings.setString("con_page_ad_id", "[\"ca-app-pub-0000000000000000/1\"]");
        NativeAdManager.getInstance().hasAd();
        Settings.setString("con_page_ad_id", "[\"\"]");
        NativeAdManager.getInstance().hasAd();
        Host.idleFor(100);
        assertNotNull(NativeAdManager.getInstance().getAd());
    }
}
