/*
 * Loads and caches one Google interstitial for the connect flow, trying the configured ad unit ids
 * in order until one loads. load builds the id chain and posts a timeout. loadAd makes one ad per
 * id and, on failure, moves to the next id through a shared iterator. getAd hands out the cached
 * ad and empties the cache. callbackDone keeps the listener from being answered twice within one
 * load, whether by the chain or by the timeout, and the loading flag stops a second chain from
 * starting while one runs.
 */
package com.alvalix.vpn.ad;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.alvalix.vpn.base.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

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

public class ConnectInterstitialAdManager {

    /**
     * This is reset for each id attempt, so requestTime measures only the attempt that loaded.
     */
    private long requestStartTime;

    /**
     * This is set once per load call, so loadTime covers the whole id chain.
     */
    private long loadStartTime;

    private static ConnectInterstitialAdManager instance;

    /**
     * It holds at most one ad, because each success clears the list before adding.
     */
    private List<InterstitialAd> interstitialAds = Collections.synchronizedList(new ArrayList<InterstitialAd>());

    /**
     * True from the start of a chain until it ends in a loaded ad or the last id fails.
     */
    public boolean loading;

    /**
     * Reset by each load that actually starts. It is set by whichever of the chain result, the
     * timeout or the JSON error answers first.
     */
    private boolean callbackDone;

    /**
     * It carries only the timeout posted by load; each new load removes any pending one.
     */
    private Handler handler = new Handler();

    /**
     * This is replaced on every load call, even one skipped because a chain is running, so a
     * running chain answers the newest caller.
     */
    private AdLoadListener listener;

    private ConnectInterstitialAdManager() {
    }

    public static ConnectInterstitialAdManager getInstance() {
        if (null == instance) {
            instance = new ConnectInterstitialAdManager();
        }
        return instance;
    }

    private void loadAd(String id, final Iterator<String> it) {
        requestStartTime = System.currentTimeMillis();
        // Each attempt builds a fresh ad bound to the application's current activity.
        final InterstitialAd ad = new InterstitialAd(BaseApplication.getInstance().currentActivity);
        ad.setAdUnitId(id);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdEventLogger.logAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.i("ad_debug", "11111");
                // Because the iterator is shared, each id is tried at most once per chain.
                if (it.hasNext()) {
                    loadAd(it.next(), it);
                } else {
                    loading = false;
                    // Only the final failure reports, and only if the timeout has not already
                    // answered.
                    if (!callbackDone) {
                        callbackDone = true;
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("ad_debug", "bbbbbbb");
                Log.i("ad_debug","aaaaaaa" + ad.getResponseInfo().getMediationAdapterClassName());

                // Clearing before adding keeps exactly one cached ad, the newest.
                interstitialAds.clear();
                interstitialAds.add(0, ad);
                Bundle bundle = new Bundle();
                // For example, if load started at t=0, this id was requested at t=1200 and it
                // loaded at t=1500, then loadTime is "1500" and requestTime is "300".
                bundle.putString("loadTime", "" + (System.currentTimeMillis() - loadStartTime));
                bundle.putString("requestTime", "" + (System.currentTimeMillis() - requestStartTime));
                AnalyticsLogger.logEvent("ConnectInAdLoadTime", bundle);
                loading = false;
                if (!callbackDone) {
                    callbackDone = true;
                    if (listener != null) {
                        // The listener gets null; the ad itself is fetched later through getAd.
                        listener.onAdLoaded(null);
                    }
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());

    }

    /**
     * return whether the ad is loaded
     */
    public boolean isAdLoaded() {
        // True only when an ad is cached and the SDK reports it as loaded.
        return interstitialAds != null && interstitialAds.size() > 0 && interstitialAds.get(0).isLoaded();
    }

    public InterstitialAd getAd() {
        // It must be called only after isAdLoaded returns true; on an empty list get(0) throws
        // IndexOutOfBoundsException.
        InterstitialAd ad = interstitialAds.get(0);
        interstitialAds.clear();
        return ad;
    }

    /**
     * 插屏广告
     *
     * @param listener
     */
    public void load(final AdLoadListener listener) {
        this.listener = listener;
        if (!loading) {
            loadStartTime = System.currentTimeMillis();
            callbackDone = false;
            loading = true;
            try {
                LinkedHashSet<String> idSet = new LinkedHashSet<String>();
                // The ids come as a JSON array from settings; an empty array gets three fallback
                // ids. The LinkedHashSet drops duplicates but keeps the first order, so
                // ["a","b","a"] is tried as a, then b.
                JSONArray idArray = new JSONArray(Settings.getConnectedId());
                if (idArray.length() <= 0) {
                    idArray.put(0, "ca-app-pub-0000000000000000/0000000006");
                    idArray.put(1, "ca-app-pub-0000000000000000/0000000007");
                    idArray.put(2, "ca-app-pub-0000000000000000/0000000008");
                }
                for (int i = 0; i < idArray.length(); i ++) {
                    idSet.add((String)idArray.get(i));
                }
                Iterator<String> it = idSet.iterator();
                if (it.hasNext()) {
                    loadAd(it.next(), it);
                }
                // The delay is read in milliseconds. This timeout notifies the listener passed to
                // this call, not the stored field. It fires only if nothing has answered and no ad
                // is cached. An earlier load's timeout still pending is dropped first, so it cannot
                // answer for this load.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!callbackDone && !isAdLoaded()) {
                            if (listener != null) {
                                callbackDone = true;
                                listener.onAdFailed();
                            }
                        }
                    }
                }, Settings.getConnectedAdWaitTime());
            } catch (JSONException e) {
                // A parse failure answers the listener at once and marks the load done, so no
                // timeout is posted.
                e.printStackTrace();
                loading = false;
                callbackDone = true;
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        }
    }

}
