/*
 * Loads one interstitial ad at a time and hands it out through takeAd, trying the configured ad
 * unit ids in turn until one loads. loadAd reads the id list from settings, drops duplicates and
 * calls loadInterstitial with the first id. Each failure callback starts the next id on the same
 * shared iterator, so ids are tried strictly one after another. The loading flag blocks
 * overlapping loads and is cleared on the final success or failure. A success replaces any ad
 * still held, and the listener gets one onAdLoaded or onAdFailed per load.
 */
package com.alvalix.vpn.ad;

import android.os.Bundle;

import app.ads.AdEventLogger;
import app.ads.AnalyticsLogger;
import app.prefs.Settings;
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

public class TestSpeedInterstitialAdManager {

    /**
     * Holds at most one ad, because onAdLoaded clears the list before adding.
     */
    private List<InterstitialAd> loadedAds = Collections.synchronizedList(new ArrayList<InterstitialAd>());
    private static TestSpeedInterstitialAdManager instance;
    private long requestStartTime, loadStartTime;
    public boolean loading;

    private TestSpeedInterstitialAdManager() {
    }

    public static TestSpeedInterstitialAdManager getInstance() {
        if (instance == null)
            instance = new TestSpeedInterstitialAdManager();
        return instance;
    }

    private void loadInterstitial(AdLoadListener listener, String id, Iterator<String> iterator) {
        // Reset for every id tried, so this times only the request that finally loads.
        requestStartTime = System.currentTimeMillis();
        // Built on the application's current activity rather than the application context.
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
                // try the next ad unit id, report failure once all have failed
                if (iterator.hasNext())
                    loadInterstitial(listener, iterator.next(), iterator);
                else {
                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadedAds.clear();
                loadedAds.add(0, ad);
                Bundle bundle = new Bundle();
                // loadTime runs from loadAd across every id tried, while requestTime covers only
                // the id that loaded; failures of 300 ms and 300 ms followed by a 200 ms success
                // log 800 and 200.
                bundle.putString("loadTime", "" + (System.currentTimeMillis() - loadStartTime));
                bundle.putString("requestTime", "" + (System.currentTimeMillis() - requestStartTime));
                AnalyticsLogger.logEvent("TestSpeedInAdTime", bundle);
                loading = false;
                if (listener != null) {
                    // Passes null because the ad is kept here for takeAd instead of going to the
                    // listener.
                    listener.onAdLoaded(null);
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdLoaded() {
        // Also asks the held ad whether it still reports itself loaded.
        return loadedAds != null && loadedAds.size() > 0 && loadedAds.get(0).isLoaded();
    }

    /**
     * Call only after isAdLoaded returns true, since get(0) throws on an empty list; clearing the
     * list hands each ad out once.
     */
    public InterstitialAd takeAd() {
        InterstitialAd ad = loadedAds.get(0);
        loadedAds.clear();
        return ad;
    }

    public void loadAd(final AdLoadListener listener) {
        // A call made while a chain of requests is running is dropped, and its listener never
        // hears back.
        if (loading) {
            return;
        }
        loadStartTime = System.currentTimeMillis();
        loading = true;
        try {
            // Drops repeated ids but keeps first-seen order, so the list [a, b, a] tries a and
            // then b.
            LinkedHashSet<String> unique = new LinkedHashSet<String>();
            JSONArray testspeedinAdIds = new JSONArray(Settings.getTestspeedInId());
            // fall back to built-in ad unit ids when the configured list is empty
            if (testspeedinAdIds.length() <= 0) {
                testspeedinAdIds.put(0, "YOUR_INTERSTITIAL_AD_UNIT_ID_1");
                testspeedinAdIds.put(1, "YOUR_INTERSTITIAL_AD_UNIT_ID_2");
                testspeedinAdIds.put(2, "YOUR_INTERSTITIAL_AD_UNIT_ID_3");
            }
            for (int i = 0; i < testspeedinAdIds.length(); i++)
                unique.add((String) testspeedinAdIds.get(i));
            Iterator<String> iterator = unique.iterator();
            if (iterator.hasNext()) {
                loadInterstitial(listener, iterator.next(), iterator);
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
