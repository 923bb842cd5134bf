/*
 * Loads and caches one Google interstitial from the coins ad unit ids, trying them in order until
 * one loads. Each load call passes its own listener down the chain, which answers once on success
 * or on the last failure. There is no timeout. getAd takes the cached ad and immediately starts a
 * new load, so the cache refills after each use. load does nothing while a chain runs or while a
 * loaded ad is cached.
 */
package com.alvalix.vpn.ad;

import android.os.Bundle;

import com.alvalix.vpn.base.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.ads.AdEventLogger;
import app.ads.AnalyticsLogger;
import app.prefs.Settings;

public class InterstitialAdManager {

    private long requestStartTime;

    private long loadStartTime;

    private static InterstitialAdManager instance;

    /**
     * It holds at most one ad, because each success clears the list before adding.
     */
    private List<InterstitialAd> interstitialAds = Collections.synchronizedList(new ArrayList<InterstitialAd>());

    public boolean loading;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (null == instance) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * The listener is captured per chain rather than kept in a field, so each chain answers only
     * the caller that started it.
     */
    private void loadAd(final AdLoadListener listener, String id, final Iterator<String> it) {
        requestStartTime = System.currentTimeMillis();
        final InterstitialAd ad = new InterstitialAd(BaseApplication.getInstance().currentActivity);
        ad.setAdUnitId(id);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdEventLogger.logAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failure moves to the next unused id; only the last failure reaches the
                // listener.
                if (it.hasNext()) {
                    loadAd(listener, it.next(), it);
                } else {
                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAds.clear();
                interstitialAds.add(0, ad);
                Bundle bundle = new Bundle();
                bundle.putString("loadTime", "" + (System.currentTimeMillis() - loadStartTime));
                bundle.putString("requestTime", "" + (System.currentTimeMillis() - requestStartTime));
                // loadTime spans the whole chain, and requestTime spans only this id's attempt.
                AnalyticsLogger.logEvent("TestSpeedInAdTime", bundle);
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded(null);
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * return whether the ad is loaded
     */
    public boolean isAdLoaded() {
        return interstitialAds != null && interstitialAds.size() > 0 && interstitialAds.get(0).isLoaded();
    }

    /**
     * It must be called only after isAdLoaded is true. Once the list is empty, load(null) passes
     * its checks unless a chain is already running.
     */
    public InterstitialAd getAd() {
        InterstitialAd ad = interstitialAds.get(0);
        interstitialAds.clear();
        load(null);
        return ad;
    }

    public void load(AdLoadListener listener) {
            // A skipped call never answers its listener. For example, while a loaded ad is cached,
            // load(listener) returns without calling onAdLoaded.
            if (!loading && (interstitialAds == null || interstitialAds.size() <= 0 || !interstitialAds.get(0).isLoaded())) {
                loadStartTime = System.currentTimeMillis();
                loading = true;
                try {
                    LinkedHashSet<String> idSet = new LinkedHashSet<String>();
                    // An empty id array gets three fallback ids, and duplicate ids are dropped
                    // while order is kept.
                    JSONArray idArray = new JSONArray(Settings.getCoinsInId());
                    if (idArray.length() <= 0) {
                        idArray.put(0, "ca-app-pub-0000000000000000/0000000001");
                        idArray.put(1,"ca-app-pub-0000000000000000/0000000002");
                        idArray.put(2,"ca-app-pub-0000000000000000/0000000003");
                    }
                    for (int i = 0; i < idArray.length(); i ++) {
                        idSet.add((String)idArray.get(i));
                    }
                    Iterator<String> it = idSet.iterator();
                    if (it.hasNext()) {
                        loadAd(listener, it.next(), it);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }
    }

}
