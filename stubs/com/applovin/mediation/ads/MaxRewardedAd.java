// Stand-in for AppLovin MAX's MaxRewardedAd: a load with a non-blank unit id fills, a blank one fails,
// each reported later on the main thread. showAd() of a loaded ad displays it, plays the video, grants
// the reward and hides it, in that order, and fails the display when none is loaded; an ad shows once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Each call gives a fresh ad; the app keeps the one it loads.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError());
                }
            } else {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(new MaxAd());
                }
            }
        });
    }

    public void showAd() {
        final boolean shown = loaded;
        loaded = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            MaxAd ad = new MaxAd();
            if (shown) {
                listener.onAdDisplayed(ad);
                listener.onRewardedVideoStarted(ad);
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward());
                listener.onAdHidden(ad);
            } else {
                listener.onAdDisplayFailed(ad, new MaxError());
            }
        });
    }
}
