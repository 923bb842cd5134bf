/*
 * Keeps at most one loaded app-open ad in a lazily created singleton. preload reads a JSON array
 * of ad unit ids from Settings, drops duplicates while keeping their order, and passes the first
 * id plus an iterator over the rest to loadAppOpenAd. Each failure callback pulls the next id from
 * that same iterator, so ids are tried one at a time until one loads or the list runs out. A
 * success stores the ad, logs timing analytics and calls the shared listener field. Running out of
 * ids, or a parse error, calls onAdFailed instead, so callers set listener before calling preload.
 */
package com.alvalix.vpn.ad;

import android.app.Activity;
import android.os.Bundle;

import com.alvalix.vpn.base.BaseApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import app.ads.AnalyticsLogger;
import app.prefs.Settings;

import org.json.JSONArray;
import org.json.JSONException;

public class AppOpenAdLoader {
    /**
     * The held ad; while it is non-null, loadAppOpenAd returns at once and no request is made.
     */
    private AppOpenAd appOpenAd = null;
    private static AppOpenAdLoader instance;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity activity;
    public AppOpenAdListener listener;
    /**
     * Set again for every id tried. loadTime therefore covers every retried id, while requestTime
     * covers only the id that loaded. Example: preload at 0 ms, the first id fails at 300 ms, and
     * the second loads at 800 ms; this gives loadTime 800 and requestTime 500.
     */
    private long requestStartTime;
    private long loadStartTime;

    private AppOpenAdLoader() {
    }

    /**
     * One attempt in the retry chain. The iterator is shared by every attempt, so each id is
     * requested at most once per preload.
     */
    private void loadAppOpenAd(String id, final Iterator<String> iterator) {
        if (isAdAvailable()) {
            return;
        }
        requestStartTime = System.currentTimeMillis();
        // A new callback is built for each attempt and replaces the one stored from the previous
        // id.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                Bundle bundle = new Bundle();
                bundle.putString("loadTime", (System.currentTimeMillis() - loadStartTime) + "");
                bundle.putString("requestTime", (System.currentTimeMillis() - requestStartTime) + "");
                AnalyticsLogger.logEvent("HotStartOpenAdTime", bundle);
                appOpenAd = ad;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                super.onAppOpenAdFailedToLoad(loadAdError);
                // Try the next ad unit id before giving up
                if (iterator.hasNext()) {
                    loadAppOpenAd(iterator.next(), iterator);
                } else {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }
        };
        AdRequest request = buildRequest();
        AppOpenAd.load(
                BaseApplication.getInstance().currentActivity, id, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    public static AppOpenAdLoader getInstance() {
        if (instance == null) {
            instance = new AppOpenAdLoader();
        }
        return instance;
    }

    /**
     * True only once a load has succeeded; no code in this class sets the ad back to null.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void preload() {
        try {
            loadStartTime = System.currentTimeMillis();
            // LinkedHashSet drops repeated ids and keeps the first-seen order, so ["a","b","a"]
            // tries a and then b.
            Set<String> sets = new LinkedHashSet<>();
            // The setting must parse as a JSON array string; otherwise the catch below reports a
            // failure without making any request.
            JSONArray jsonArray = new JSONArray(Settings.getReliveOpenId());
            // Fall back to built-in ad unit ids when the configured list is empty
            if (jsonArray.length() <= 0) {
                jsonArray.put(0, "YOUR_APP_OPEN_AD_UNIT_ID_1");
                jsonArray.put(1, "YOUR_APP_OPEN_AD_UNIT_ID_2");
                jsonArray.put(2, "YOUR_APP_OPEN_AD_UNIT_ID_3");

            }
            for (int i = 0; i < jsonArray.length(); i++) {
                sets.add((String) jsonArray.get(i));
            }
            Iterator<String> iterator = sets.iterator();
            if (iterator.hasNext()) {
                loadAppOpenAd(iterator.next(), iterator);
            }
        } catch (JSONException e) {

            // A parse failure goes straight to onAdFailed, because no id could be tried.
            e.printStackTrace();
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Outcome callbacks for preload. onAdLoaded carries no ad; only isAdAvailable shows that one
     * is held.
     */
    public interface AppOpenAdListener {

        void onAdFailed();

        void onAdLoaded();
    }
}
