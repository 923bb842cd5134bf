/*
 * Loads and caches one native ad, using ids from Settings.getFreeServerId, and starts refilling
 * the cache whenever the ad is taken. load removes duplicate ids in order and passes the first id
 * and an iterator over the rest to loadNativeAd. Each failure retries with the next id, and only
 * the last failure reports onAdFailed. The loading flag and the cached ad block load while a
 * request runs or an ad waits. consumeAd clears the cache and then calls load itself, so a new ad
 * is requested as soon as the old one is handed out.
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
import java.util.Set;

import app.ads.AdEventLogger;
import app.ads.AnalyticsLogger;
import app.prefs.Settings;

import org.json.JSONArray;
import org.json.JSONException;

public class ResumeNativeAdLoader {
    private static ResumeNativeAdLoader instance;
    /**
     * True from the start of load until a success, the final failure, or a parse error.
     */
    private boolean loading;
    private UnifiedNativeAd nativeAd;
    private long requestStartTime;
    /**
     * Fixed for the whole load, so the logged loadTime includes time spent on ids that failed.
     */
    private long loadStartTime;

    private ResumeNativeAdLoader() {
    }

    public static ResumeNativeAdLoader getInstance() {
        if (instance == null) {
            instance = new ResumeNativeAdLoader();
        }

        return instance;
    }

    private void loadNativeAd(final AdLoadListener listener, String id, final Iterator<String> iterator) {
        requestStartTime = System.currentTimeMillis();
        // A new builder is made per id with the application context; all attempts share one
        // iterator.
        AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getInstance(), id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Bundle bundle = new Bundle();
                bundle.putString("loadTime", (System.currentTimeMillis() - loadStartTime) + "");
                bundle.putString("requestTime", (System.currentTimeMillis() - requestStartTime) + "");
                // Logs under the event name DisNativeAdTime, with the elapsed times since load
                // began and since this id was requested.
                AnalyticsLogger.logEvent("DisNativeAdTime", bundle);
                // Clearing loading together with storing the ad is what makes isAdReady true.
                ResumeNativeAdLoader.this.loading = false;
                ResumeNativeAdLoader.this.nativeAd = unifiedNativeAd;
                if (listener != null)
                    listener.onAdLoaded(unifiedNativeAd);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdListener adListener = new AdListener() {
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
                    loadNativeAd(listener, iterator.next(), iterator);
                } else {
                    loading = false;
                    // Clearing both guards lets the next load call try the full id list again.
                    nativeAd = null;
                    if (listener != null)
                        listener.onAdFailed();
                }
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdReady() {
        // An ad counts as ready only when no load is running.
        return nativeAd != null && !loading;
    }

    /**
     * Returns without calling the listener if a load is running or an ad is cached; the refill
     * from consumeAd relies on this.
     */
    public void load(AdLoadListener listener) {
        if (loading) return;
        if (nativeAd != null) {
            return;
        }
        loadStartTime = System.currentTimeMillis();
        // Raised before parsing so a second call made meanwhile is turned away; the catch lowers
        // it again.
        loading = true;
        try {
            Set<String> sets = new LinkedHashSet<>();
            JSONArray jsonArray = new JSONArray(Settings.getFreeServerId());
            // Fall back to built-in ad unit ids when the configured list is empty
            if (jsonArray.length() <= 0) {
                jsonArray.put(0, "YOUR_RESUME_NATIVE_AD_UNIT_ID_1");
                jsonArray.put(1, "YOUR_RESUME_NATIVE_AD_UNIT_ID_2");
                jsonArray.put(2, "YOUR_RESUME_NATIVE_AD_UNIT_ID_3");

            }
            // Duplicate ids are dropped and the first-seen order is kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                sets.add((String) jsonArray.get(i));
            }
            Iterator<String> iterator = sets.iterator();
            if (iterator.hasNext()) {
                loadNativeAd(listener, iterator.next(), iterator);
            }
        } catch (JSONException e) {

            e.printStackTrace();
            loading = false;
            if (listener != null)
                listener.onAdFailed();
        }
    }

    /**
     * Logs the take even when nothing is cached, and then returns null.
     */
    public UnifiedNativeAd consumeAd() {
        AdEventLogger.logAdTaken();
        UnifiedNativeAd nativeAd = this.nativeAd;
        // Must come before load(null), because load returns early while an ad is cached and would
        // not refill.
        this.nativeAd = null;
        // The refill has no listener, so its result only shows up later through isAdReady; if a
        // load is already running, this call does nothing.
        load(null);
        return nativeAd;
    }
}
