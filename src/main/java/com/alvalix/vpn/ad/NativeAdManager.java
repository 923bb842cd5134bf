/*
 * Loads one Google unified native ad from the connect-page ad unit ids, trying them in order until
 * one loads, and holds it in a single slot. loadNativeAd builds an AdLoader per id and moves to
 * the next id on failure. hasAd starts a load when the slot is empty. getAd reads the slot without
 * emptying it, so callers pair it with clearAd, as TestSpeedActivity does. load is skipped while a
 * chain runs or when AdEventLogger disallows loading.
 */
package com.alvalix.vpn.ad;

import android.os.Bundle;

import com.alvalix.vpn.base.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;

import app.ads.AdEventLogger;
import app.ads.AnalyticsLogger;
import app.prefs.Settings;

public class NativeAdManager {

    private static NativeAdManager instance;

    /**
     * Each success replaces this slot, and a chain whose last id fails sets it to null, even if it
     * held an ad before that load began.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Public, so TestSpeedActivity can avoid taking the held ad while a reload is running.
     */
    public boolean loading;

    private long requestStartTime;

    private long loadStartTime;

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        if (null == instance) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    private void loadNativeAd(final AdLoadListener listener, String id, final Iterator<String> it) {
        requestStartTime = System.currentTimeMillis();
        // This loader uses the application context, not the current activity.
        AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getInstance(), id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                Bundle bundle = new Bundle();
                bundle.putString("loadTime", "" + (System.currentTimeMillis() - loadStartTime));
                bundle.putString("requestTime", "" + (System.currentTimeMillis() - requestStartTime));
                AnalyticsLogger.logEvent("ConnectPageTime", bundle);
                // The slot is filled before the listener runs, so a listener may read it through
                // getAd.
                loading = false;
                NativeAdManager.this.nativeAd = nativeAd;

                if (listener != null) {
                    listener.onAdLoaded(nativeAd);
                }
            }
        });

        // There are many options to configure the Native Ad.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdEventLogger.onNativeAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // The shared iterator makes each id be tried at most once per chain.
                        if (it.hasNext()) {
                            loadNativeAd(listener, it.next(), it);
                        } else {
                            loading = false;
                            nativeAd = null;
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                        }
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A miss starts a load unless one is running, so checking also refills the slot.
     */
    public boolean hasAd() {
        boolean hasAd = nativeAd != null;
        if (!hasAd) {
            load(null);
        }
        return hasAd;
    }

    public void clearAd() {
        nativeAd = null;
    }

    /**
     * This returns the ad without removing it; without clearAd the same ad can be handed out
     * again.
     */
    public UnifiedNativeAd getAd() {
        return nativeAd;
    }

    /**
     * 原生广告
     *
     * @param listener
     */
    public void load(final AdLoadListener listener) {
        // A call while a load runs is skipped, so one id chain runs at a time. There is no check
        // for a held ad here.
        if (!loading && AdEventLogger.isAdLoadAllowed()) {
            loadStartTime = System.currentTimeMillis();
            loading = true;
            try {
                LinkedHashSet<String> idSet = new LinkedHashSet<>();
                // An empty id array gets one fallback id, and duplicates are dropped while order
                // is kept.
                JSONArray idArray = new JSONArray(Settings.getConPageAdId());
                if (idArray.length() <= 0) {
                    idArray.put(0, "ca-app-pub-0000000000000000/0000000005");
                }
                for (int i = 0; i < idArray.length(); i ++) {
                    idSet.add((String)idArray.get(i));
                }
                Iterator<String> it = idSet.iterator();
                if (it.hasNext()) {
                    loadNativeAd(listener, it.next(), it);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure answers the listener at once and leaves the slot as it was.
                loading = false;
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        }
    }

}
