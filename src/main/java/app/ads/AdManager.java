/*
 * Lazily created singleton that initializes the Mobile Ads SDK once, on the first getInstance
 * call, and gives callers one entry point for ads. It can load its own interstitial for the
 * connection-page-back unit. Otherwise it hands out whatever interstitial or rewarded ad one of
 * the other managers and loaders already has ready, and returns null when none does.
 */
package app.ads;

import app.prefs.Settings;
import com.alvalix.vpn.ad.ConnectInterstitialAdManager;
import com.alvalix.vpn.ad.InterstitialAdLoader;
import com.alvalix.vpn.ad.InterstitialAdManager;
import com.alvalix.vpn.ad.TestSpeedInterstitialAdManager;
import com.alvalix.vpn.ad.InterstitialAdPreloader;
import com.alvalix.vpn.ad.NativeAdManager;
import com.alvalix.vpn.ad.RewardedAdLoader;
import com.alvalix.vpn.ad.RewardedAdManager;
import com.alvalix.vpn.base.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdManager {
    public InterstitialAd interstitialAd;
    public boolean loading;

    private static AdManager instance;

    private AdManager() {
        initAds();
    }

    /**
     * The instance is built on the first call, so MobileAds.initialize runs at that moment, with
     * the application object as its context.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private void initAds() {
        MobileAds.initialize(BaseApplication.getInstance(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
    }

    public synchronized void loadInterstitial() {
        // The loading flag drops repeated calls while a request is in flight. Both listener
        // callbacks clear it, so the next call after a success or a failure starts a new request.
        if (this.loading) {
            return;
        }
        this.loading = true;
        // Each accepted call replaces the field with a new ad object, so any interstitial held
        // there before is dropped. The unit id comes from Settings, which falls back to a fixed
        // default text when the key is unset.
        this.interstitialAd = new InterstitialAd(BaseApplication.getInstance());
        this.interstitialAd.setAdUnitId(Settings.getConPageBackAdId());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdManager.this.loading = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdManager.this.loading = false;
            }
        });
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Returns the first ready interstitial from the preloaders, in priority order.
    public InterstitialAd getInterstitial() {
        if (InterstitialAdManager.getInstance().isAdLoaded()) return InterstitialAdManager.getInstance().getAd();
        if (ConnectInterstitialAdManager.getInstance().isAdLoaded()) return ConnectInterstitialAdManager.getInstance().getAd();
        if (InterstitialAdLoader.getInstance().isAdReady()) return InterstitialAdLoader.getInstance().takeAd();
        if (InterstitialAdPreloader.getInstance().isAdReady()) return InterstitialAdPreloader.getInstance().takeAd();
        if (TestSpeedInterstitialAdManager.getInstance().isAdLoaded()) return TestSpeedInterstitialAdManager.getInstance().takeAd();
        return null;
    }

    public boolean isNativeAdReady() {
        return NativeAdManager.getInstance().hasAd();
    }

    /**
     * Same scheme as getInterstitial, with two sources: the manager's loaded ad first, then the
     * loader's ready ad, else null.
     */
    public RewardedAd getRewarded() {
        if (RewardedAdManager.getInstance().isAdLoaded()) return RewardedAdManager.getInstance().getAd();
        if (RewardedAdLoader.getInstance().isAdReady()) return RewardedAdLoader.getInstance().takeAd();
        return null;
    }
}
