/*
 * Loads and caches a single native ad for the hot-start screen. load reads the id list from
 * Settings.getReliveInId, removes duplicates in order, and starts loadNativeAd with the first id
 * and an iterator over the rest. Each failure retries with the next id until one loads or none
 * remain. The loading flag and the cached nativeAd together gate load: no request starts while one
 * is in flight or while an ad is waiting. consumeAd hands out the cached ad and clears it, which
 * lets the next load go ahead.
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

public class HotStartNativeAdLoader {
    private static HotStartNativeAdLoader instance;
    /**
     * True from the start of load until a success, the last id's failure, or a parse error.
     */
    private boolean loading;
    private UnifiedNativeAd nativeAd;
    private long requestStartTime;
    /**
     * Set once per load; requestStartTime is reset for each id, so the two times differ when ids
     * were retried.
     */
    private long loadStartTime;

    private HotStartNativeAdLoader() {
    }

    public static HotStartNativeAdLoader getInstance() {
        if (instance == null) {
            instance = new HotStartNativeAdLoader();
        }

        return instance;
    }

    private void loadNativeAd(final AdLoadListener listener, String id, final Iterator<String> iterator) {
        requestStartTime = System.currentTimeMillis();
        // Each attempt builds a new AdLoader with the application context and new listeners, all
        // tied to the same shared iterator.
        AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getInstance(), id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Bundle bundle = new Bundle();
                bundle.putString("loadTime", (System.currentTimeMillis() - loadStartTime) + "");
                bundle.putString("requestTime", (System.currentTimeMillis() - requestStartTime) + "");
                AnalyticsLogger.logEvent("HotStartNativeAdTime", bundle);
                // Clearing loading here, together with storing the ad, is what makes isAdReady
                // true.
                HotStartNativeAdLoader.this.loading = false;
                HotStartNativeAdLoader.this.nativeAd = unifiedNativeAd;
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
                    // The ad is cleared as well as the flag, so the next load call is not blocked
                    // by either guard.
                    loading = false;
                    nativeAd = null;
                    if (listener != null)
                        listener.onAdFailed();
                }
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requires both conditions, so an ad is never reported ready while a new load is running.
     */
    public boolean isAdReady() {
        return nativeAd != null && !loading;
    }

    /**
     * Returns without calling the listener when a load is running or an ad is already cached; in
     * those cases this caller gets no callback.
     */
    public void load(AdLoadListener listener) {
        if (loading) return;
        if (nativeAd != null) {
            return;
        }
        loadStartTime = System.currentTimeMillis();
        // Set before parsing, so a second call made during this load is turned away. The catch
        // below resets it.
        loading = true;
        try {
            Set<String> sets = new LinkedHashSet<>();
            JSONArray jsonArray = new JSONArray(Settings.getReliveInId());
            // Fall back to built-in ad unit ids when the configured list is empty
            if (jsonArray.length() <= 0) {
                jsonArray.put(0, "YOUR_HOT_START_NATIVE_AD_UNIT_ID_1");
                jsonArray.put(1, "YOUR_HOT_START_NATIVE_AD_UNIT_ID_2");
                jsonArray.put(2, "YOUR_HOT_START_NATIVE_AD_UNIT_ID_3");

            }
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
     * Logs the take even when nothing is cached, and returns null in that case. Clearing the field
     * makes the next load call start a new request.
     */
    public UnifiedNativeAd consumeAd() {
        AdEventLogger.logAdTaken();
        UnifiedNativeAd nativeAd = this.nativeAd;
        this.nativeAd = null;
        return nativeAd;
    }
}
