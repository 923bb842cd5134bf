package app.ads2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alvalix.vpn.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The MAX ad loaders behind the splash interstitial, the connect interstitial and the pre-connect
 * MREC, the reward ad, the disconnect interstitial, the result pages' MREC, the speed-test
 * interstitial and the relive ad: each load tells its listener one result.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdLoadersTest {

    private final List<String> results = new ArrayList<>();
    private final AdLoadListener listener = new AdLoadListener() {
        public void onLoadFailed() { results.add("failed"); }
        public void onLoaded() { results.add("loaded"); }
    };

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** A malformed ad id setting fails the load once, and a later load with good ids fills. */
    @Test
    public void malformedIdSettingFailsOnceAndLaterLoadsFill() {
        AdManager.getInstance().activity = Robolectric.buildActivity(Activity.class).setup().get();
        malformedThenGood("splash", Settings::setMaxSplashId, InterstitialAdPool.getInstance()::preload, InterstitialAdPool.getInstance()::hasAd);
        malformedThenGood("connect", Settings::setMaxConnectedId, InterstitialAdLoader.getInstance()::load, InterstitialAdLoader.getInstance()::hasAd);
        malformedThenGood("disconnect", Settings::setMaxDisconId, BackupInterstitialAdLoader.getInstance()::load, BackupInterstitialAdLoader.getInstance()::hasAd);
        malformedThenGood("relive", Settings::setMaxHotstartId, SimpleInterstitialAdLoader.getInstance()::load, SimpleInterstitialAdLoader.getInstance()::hasAd);
        malformedThenGood("speed test", Settings::setMaxTestspeedId, DelayedInterstitialPool.getInstance()::preload, DelayedInterstitialPool.getInstance()::hasAd);
        malformedThenGood("reward", Settings::setMaxRewardId, RewardedAdLoader.getInstance()::load, RewardedAdLoader.getInstance()::hasAd);
        malformedThenGood("dialog MREC", Settings::setMaxFreeServerId, MRecAdLoader.getInstance()::load, MRecAdLoader.getInstance()::hasAd);
        malformedThenGood("banner MREC", Settings::setMaxMrecId, BackupMRecAdLoader.getInstance()::load, BackupMRecAdLoader.getInstance()::hasAd);
    }

    private void malformedThenGood(String name, Consumer<String> ids, Consumer<AdLoadListener> load, BooleanSupplier hasAd) {
        results.clear();
        ids.accept("max-unit-1");
        load.accept(listener);
        Host.idleFor(Settings.getConnectedAdWaitTime() + 10);
        assertEquals(name, List.of("failed"), results);
        ids.accept("[\"max-unit-1\"]");
        load.accept(null);
        Host.idleFor(10);
        assertTrue(name, hasAd.getAsBoolean());
    }

    /** A load that fails at once, with no screen to load on, is not failed again by its timeout. */
    @Test
    public void loadWithoutScreenFailsOnce() {
        List<Consumer<AdLoadListener>> loads = List.of(InterstitialAdLoader.getInstance()::load,
                BackupInterstitialAdLoader.getInstance()::load, DelayedInterstitialPool.getInstance()::preload);
        for (Consumer<AdLoadListener> load : loads) {
            results.clear();
            load.accept(listener);
            Host.idleFor(Settings.getConnectedAdWaitTime() + 10);
            assertEquals(List.of("failed"), results);
        }
    }

    /**
     * An ad taken as the wait ends starts a refill that is still loading when the first load's
     * timeout would run: its caller, told the ad loaded, hears nothing more.
     */
    @Test
    public void takingAnAdDoesNotFailItsLoadLater() {
        AdManager.getInstance().activity = Robolectric.buildActivity(Activity.class).setup().get();
        loadThenTakeAtTimeout(InterstitialAdLoader.getInstance()::load, () -> InterstitialAdLoader.getInstance().pollAd());
        loadThenTakeAtTimeout(BackupInterstitialAdLoader.getInstance()::load, () -> BackupInterstitialAdLoader.getInstance().pollAd());
        loadThenTakeAtTimeout(DelayedInterstitialPool.getInstance()::preload, () -> DelayedInterstitialPool.getInstance().takeAd());
        loadThenTakeAtTimeout(RewardedAdLoader.getInstance()::load, () -> RewardedAdLoader.getInstance().pollAd());
    }

    private void loadThenTakeAtTimeout(Consumer<AdLoadListener> load, Runnable take) {
        results.clear();
        new Handler(Looper.getMainLooper()).postDelayed(take, Settings.getConnectedAdWaitTime());
        load.accept(listener);
        Host.idleFor(Settings.getConnectedAdWaitTime() + 10);
        assertEquals(List.of("loaded"), results);
    }
}
