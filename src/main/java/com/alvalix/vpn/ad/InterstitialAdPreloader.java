/*
 * Preloads one interstitial ad into a single-slot synchronized list, using ids from
 * Settings.getReliveInRealId. load removes duplicate ids in order, and loadInterstitialAd tries
 * them one by one through a shared iterator; each failure moves on to the next id, and the last
 * failure reports onAdFailed. A success replaces the held ad and calls the listener with null,
 * after which callers check isAdReady and remove the ad with takeAd. No timing analytics are
 * logged here, and load also does nothing while a loaded ad is waiting.
 */
package com.alvalix.vpn.ad;

import com.alvalix.vpn.base.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ads.AdEventLogger;
import app.prefs.Settings;

import org.json.JSONArray;
import org.json.JSONException;

public class InterstitialAdPreloader {
    private static InterstitialAdPreloader instance;
    /**
     * Holds at most one ad at index 0, because every success clears the list first.
     */
    private List<InterstitialAd> interstitialAds = Collections.synchronizedList(new ArrayList<InterstitialAd>());
    /**
     * Public; true from the start of load until a success, the last failure, or a parse error.
     */
    public boolean loading;

    private InterstitialAdPreloader() {
    }

    public static InterstitialAdPreloader getInstance() {
        if (instance == null) {
            instance = new InterstitialAdPreloader();
        }

        return instance;
    }

    private void loadInterstitialAd(final AdLoadListener listener, String id, final Iterator<String> iterator) {
        // Each attempt creates a new ad object with the activity that BaseApplication currently
        // records.
        final InterstitialAd interstitialAd = new InterstitialAd(BaseApplication.getInstance().currentActivity);
        interstitialAd.setAdUnitId(id);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdEventLogger.logAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Try the next ad unit id before giving up
                if (iterator.hasNext()) {
                    loadInterstitialAd(listener, iterator.next(), iterator);
                } else {
                    loading = false;
                    if (listener != null)
                        listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing first keeps only the newest ad.
                interstitialAds.clear();
                interstitialAds.add(0, interstitialAd);
                loading = false;
                if (listener != null)
                    listener.onAdLoaded(null);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdReady() {
        // A held ad whose SDK isLoaded check returns false counts as not ready.
        return interstitialAds != null && interstitialAds.size() > 0 && interstitialAds.get(0).isLoaded();
    }

    /**
     * Throws IndexOutOfBoundsException if the list is empty, so check isAdReady first. The list is
     * empty after this call.
     */
    public InterstitialAd takeAd() {
        InterstitialAd interstitialAd = interstitialAds.get(0);
        interstitialAds.clear();
        return interstitialAd;
    }

    public void load(AdLoadListener listener) {
        // Returns without calling the listener when a load is running or a loaded ad is waiting. A
        // held ad that is not loaded does not block a new request.
        if (loading || isAdReady()) return;
        loading = true;
        try {
            Set<String> sets = new LinkedHashSet<>();
            // A value that does not parse as a JSON array ends in the catch below, which reports a
            // failure.
            JSONArray jsonArray = new JSONArray(Settings.getReliveInRealId());
            // Fall back to built-in ad unit ids when the configured list is empty
            if (jsonArray.length() <= 0) {
                jsonArray.put(0, "YOUR_PRELOAD_INTERSTITIAL_AD_UNIT_ID_1");
                jsonArray.put(1, "YOUR_PRELOAD_INTERSTITIAL_AD_UNIT_ID_2");
                jsonArray.put(2, "YOUR_PRELOAD_INTERSTITIAL_AD_UNIT_ID_3");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                sets.add((String) jsonArray.get(i));
            }

            Iterator<String> iterator = sets.iterator();
            if (iterator.hasNext()) {
                loadInterstitialAd(listener, iterator.next(), iterator);
            }
        } catch (JSONException e) {

            e.printStackTrace();
            loading = false;
            if (listener != null)
                listener.onAdFailed();
        }
    }
}
