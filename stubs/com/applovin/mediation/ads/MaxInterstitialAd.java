// Stand-in for AppLovin MAX's MaxInterstitialAd: a load with a non-blank unit id fills, a blank one fails,
// each reported later on the main thread. showAd() displays and hides a loaded ad through the listener
// set at that moment, and fails the display when none is loaded; an ad shows once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    protected MaxAdListener listener;
    private boolean loaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
                display(ad);
            } else {
                listener.onAdDisplayFailed(ad, new MaxError());
            }
        });
    }

    protected void display(MaxAd ad) {
        listener.onAdDisplayed(ad);
        listener.onAdHidden(ad);
    }
}
