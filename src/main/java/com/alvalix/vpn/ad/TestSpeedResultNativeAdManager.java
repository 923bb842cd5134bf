package com.alvalix.vpn.ad;

import android.os.Bundle;

import app.ads.AdEventLogger;
import app.ads.AnalyticsLogger;
import app.prefs.Settings;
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

/**
 * Keeps one native ad until takeNativeAd is called. load() does nothing while a load runs or
 * while an ad is still held.
 */
public class TestSpeedResultNativeAdManager {

    private UnifiedNativeAd nativeAd;
    private boolean loading;
    private static TestSpeedResultNativeAdManager instance;
    private long requestStartTime, loadStartTime;

    private TestSpeedResultNativeAdManager() {
    }

    public static TestSpeedResultNativeAdManager getInstance() {
        if (instance == null)
            instance = new TestSpeedResultNativeAdManager();
        return instance;
    }

    /**
     * Requests one ad unit id. On failure it moves on to the next id from the shared iterator. The
     * listener receives the loaded ad itself.
     */
    private void loadNativeAd(final AdLoadListener listener, String id, final Iterator<String> iterator) {
        requestStartTime = System.currentTimeMillis();
        AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getInstance(), id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Bundle bundle = new Bundle();
                // loadTime counts from load() across all ids tried, and requestTime counts only
                // from the id that loaded. For example, two failures of 500 ms each and a 400 ms
                // success give 1400 and 400.
                bundle.putString("loadTime", "" + (System.currentTimeMillis() - loadStartTime));
                bundle.putString("requestTime", "" + (System.currentTimeMillis() - requestStartTime));
                AnalyticsLogger.logEvent("DisNativeAdTime", bundle);
                loading = false;
                nativeAd = unifiedNativeAd;
                if (listener != null) {
                    listener.onAdLoaded(unifiedNativeAd);
                }
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdEventLogger.logAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                // try the next ad unit id, report failure once all have failed
                if (iterator.hasNext()) {
                    loadNativeAd(listener, iterator.next(), iterator);
                } else {
                    loading = false;
                    // Once every id has failed, no ad is held, so isAdReady returns false.
                    nativeAd = null;
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdReady() {
        return nativeAd != null && !loading;
    }

    public void load(final AdLoadListener listener) {
        // A held ad must be taken before another load can start. Ignored calls never reach their
        // listener.
        if (loading || nativeAd != null) {
            return;
        }
        loadStartTime = System.currentTimeMillis();
        loading = true;
        try {
            // Duplicate ids are dropped, and the first occurrence keeps its position.
            LinkedHashSet<String> unique = new LinkedHashSet<String>();
            JSONArray testspeedResultAdIds = new JSONArray(Settings.getTestspeedResultId());
            // fall back to a built-in ad unit id when the configured list is empty
            if (testspeedResultAdIds.length() <= 0) {
                testspeedResultAdIds.put(0, "YOUR_NATIVE_AD_UNIT_ID");
            }
            for (int i = 0; i < testspeedResultAdIds.length(); i++)
                unique.add((String) testspeedResultAdIds.get(i));
            Iterator<String> iterator = unique.iterator();
            if (iterator.hasNext()) {
                loadNativeAd(listener, iterator.next(), iterator);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loading = false;
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Returns null if nothing is held, but the take is logged either way. Clearing the field lets
     * the next load() fetch a new ad.
     */
    public UnifiedNativeAd takeNativeAd() {
        AdEventLogger.logAdTaken();
        UnifiedNativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
