package app.ads2;

import android.app.Activity;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Process-wide singleton that hands on the MAX ads the loaders of this package hold. The
 * activity set by the screens is the one the loaders create their ads with. Each take returns
 * null when its loader holds nothing.
 */
public class AdManager {
    public Activity activity;

    private static AdManager instance;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    // Returns the first ready interstitial from the loaders, in priority order.
    public MaxInterstitialAd getInterstitialAd() {
        if (isConnectInterstitialReady()) return getConnectInterstitial();
        if (isDisconnectInterstitialReady()) return getDisconnectInterstitial();
        if (hasReliveAd()) return takeReliveAd();
        if (DelayedInterstitialPool.getInstance().hasAd()) return DelayedInterstitialPool.getInstance().takeAd();
        return null;
    }

    public boolean isInterstitialReady() {
        return isConnectInterstitialReady() || isDisconnectInterstitialReady() || hasReliveAd()
                || DelayedInterstitialPool.getInstance().hasAd();
    }

    public boolean isConnectInterstitialReady() {
        return InterstitialAdLoader.getInstance().hasAd();
    }

    public MaxInterstitialAd getConnectInterstitial() {
        return isConnectInterstitialReady() ? InterstitialAdLoader.getInstance().pollAd() : null;
    }

    public boolean isDisconnectInterstitialReady() {
        return BackupInterstitialAdLoader.getInstance().hasAd();
    }

    public MaxInterstitialAd getDisconnectInterstitial() {
        return isDisconnectInterstitialReady() ? BackupInterstitialAdLoader.getInstance().pollAd() : null;
    }

    public boolean hasReliveAd() {
        return SimpleInterstitialAdLoader.getInstance().hasAd();
    }

    public MaxInterstitialAd takeReliveAd() {
        return hasReliveAd() ? SimpleInterstitialAdLoader.getInstance().pollAd() : null;
    }

    public boolean isRewardedReady() {
        return RewardedAdLoader.getInstance().hasAd();
    }

    public MaxRewardedAd getRewardedAd() {
        return isRewardedReady() ? RewardedAdLoader.getInstance().pollAd() : null;
    }

    // The pre-connect dialog's MREC.
    public boolean hasDialogAd() {
        return MRecAdLoader.getInstance().hasAd();
    }

    // The result pages' MREC banner.
    public boolean isBannerReady() {
        return BackupMRecAdLoader.getInstance().hasAd();
    }

    public MaxAdView getBannerView() {
        return isBannerReady() ? BackupMRecAdLoader.getInstance().pollView() : null;
    }

    public boolean hasAdView() {
        return hasDialogAd() || isBannerReady();
    }

    // Returns the first ready MREC view: the dialog's, then the banner.
    public MaxAdView getAdView() {
        if (hasDialogAd()) return MRecAdLoader.getInstance().pollView();
        return getBannerView();
    }
}
