/*
 * Loads one interstitial ad and keeps it as the only element of a synchronized list. load reads
 * ids from Settings.getDisconnectInId, removes duplicates in order, and tries them one by one
 * through a shared iterator until one loads or all fail. A success replaces any held ad, logs
 * timing analytics and calls the listener with null. Callers then check isAdReady and remove the
 * ad with takeAd. Only the loading flag blocks load, so calling it while an ad is held requests a
 * new ad, which replaces the held one if it loads.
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
import java.util.Set;

import app.ads.AdEventLogger;
import app.ads.AnalyticsLogger;
import app.prefs.Settings;

import org.json.JSONArray;
import org.json.JSONException;

public class InterstitialAdLoader {
    private static InterstitialAdLoader instance;
    /**
     * Holds at most one ad, at index 0, because every success clears the list before adding.
     */
    private List<InterstitialAd> interstitialAds = Collections.synchronizedList(new ArrayList<InterstitialAd>());
    /**
     * Public flag that stays true from the start of load until a success, the last id's failure,
     * or a parse error.
     */
    public boolean loading;
    private long requestStartTime;
    private long loadStartTime;

    private InterstitialAdLoader() {
    }

    public static InterstitialAdLoader getInstance() {
        if (instance == null) {
            instance = new InterstitialAdLoader();
        }

        return instance;
    }

    private void loadInterstitialAd(final AdLoadListener listener, String id, final Iterator<String> iterator) {
        requestStartTime = System.currentTimeMillis();
        // Each ad object is created with the activity that BaseApplication currently records.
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
                // Replaces whatever ad was held before, even one that was never shown.
                interstitialAds.clear();
                interstitialAds.add(0, interstitialAd);
                Bundle bundle = new Bundle();
                bundle.putString("loadTime", (System.currentTimeMillis() - loadStartTime) + "");
                bundle.putString("requestTime", (System.currentTimeMillis() - requestStartTime) + "");
                // loadTime spans every retried id since load began; requestTime spans only this
                // id's request.
                AnalyticsLogger.logEvent("DisInAdTime", bundle);
                loading = false;
                if (listener != null)
                    listener.onAdLoaded(null);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdReady() {
        // Also asks the SDK whether the held ad is loaded, so a held ad can still count as not
        // ready.
        return interstitialAds != null && interstitialAds.size() > 0 && interstitialAds.get(0).isLoaded();
    }

    /**
     * Precondition: an ad must be held, because get(0) on an empty list throws
     * IndexOutOfBoundsException. Afterwards the list is empty until the next success.
     */
    public InterstitialAd takeAd() {
        InterstitialAd interstitialAd = interstitialAds.get(0);
        interstitialAds.clear();
        return interstitialAd;
    }

    public void load(AdLoadListener listener) {
        // A held ad does not stop this call; only a load that is still running does.
        if (loading) return;
        loadStartTime = System.currentTimeMillis();
        loading = true;
        try {
            Set<String> sets = new LinkedHashSet<>();
            JSONArray jsonArray = new JSONArray(Settings.getDisconnectInId());
            // Fall back to built-in ad unit ids when the configured list is empty
            if (jsonArray.length() <= 0) {
                jsonArray.put(0, "YOUR_DISCONNECT_INTERSTITIAL_AD_UNIT_ID_1");
                jsonArray.put(1, "YOUR_DISCONNECT_INTERSTITIAL_AD_UNIT_ID_2");
                jsonArray.put(2, "YOUR_DISCONNECT_INTERSTITIAL_AD_UNIT_ID_3");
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
