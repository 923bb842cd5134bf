/*
 * Loads and caches one native ad for the disconnect screen. load reads ids from
 * Settings.getDisconnectedInId, removes duplicates in order, and passes the first id and an
 * iterator over the rest to loadNativeAd. Each failure retries with the next id from that
 * iterator, and only the last failure reports onAdFailed. The loading flag and the cached nativeAd
 * gate load, so at most one request runs and at most one ad waits. consumeAd removes the ad, and
 * that is what allows the next load.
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

public class NativeAdLoader {
    private static NativeAdLoader instance;
    /**
     * Raised by load and cleared on a success, on the final failure, or on a parse error.
     */
    private boolean loading;
    private UnifiedNativeAd nativeAd;
    private long requestStartTime;
    /**
     * Set once per load, while requestStartTime is reset for each id. Example: load at 0 ms, the
     * first id fails at 400 ms, and the second loads at 1000 ms; this logs loadTime 1000 and
     * requestTime 600.
     */
    private long loadStartTime;

    private NativeAdLoader() {
    }

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }

        return instance;
    }

    private void loadNativeAd(final AdLoadListener listener, String id, final Iterator<String> iterator) {
        requestStartTime = System.currentTimeMillis();
        // Each attempt gets a new builder with the application context and new listeners that
        // share one iterator.
        AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getInstance(), id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Bundle bundle = new Bundle();
                bundle.putString("loadTime", (System.currentTimeMillis() - loadStartTime) + "");
                bundle.putString("requestTime", (System.currentTimeMillis() - requestStartTime) + "");
                AnalyticsLogger.logEvent("DisNativeAdTime", bundle);
                // Both fields change together; isAdReady depends on both.
                NativeAdLoader.this.loading = false;
                NativeAdLoader.this.nativeAd = unifiedNativeAd;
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
                // Clicks are logged through AdEventLogger for every attempt's ad.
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
                    // Clears both guards so a later load call can try the whole id list again.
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
        // False while a load is running, even if an earlier ad is still cached.
        return nativeAd != null && !loading;
    }

    /**
     * Returns without calling the listener when a load is running or an ad is cached; in those
     * cases this caller gets no callback.
     */
    public void load(AdLoadListener listener) {
        if (loading) return;
        if (nativeAd != null) {
            return;
        }
        loadStartTime = System.currentTimeMillis();
        // Raised before parsing so repeated calls are turned away; the catch lowers it again.
        loading = true;
        try {
            Set<String> sets = new LinkedHashSet<>();
            JSONArray jsonArray = new JSONArray(Settings.getDisconnectedInId());
            // Fall back to built-in ad unit ids when the configured list is empty
            if (jsonArray.length() <= 0) {
                jsonArray.put(0, "YOUR_DISCONNECT_NATIVE_AD_UNIT_ID_1");
                jsonArray.put(1, "YOUR_DISCONNECT_NATIVE_AD_UNIT_ID_2");
                jsonArray.put(2, "YOUR_DISCONNECT_NATIVE_AD_UNIT_ID_3");

            }
            // Each element is cast to String, and the LinkedHashSet keeps only the first copy of
            // each id.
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
     * Returns null when nothing is cached, but the take is logged either way. Nulling the field
     * lets the next load start a new request.
     */
    public UnifiedNativeAd consumeAd() {
        AdEventLogger.logAdTaken();
        UnifiedNativeAd nativeAd = this.nativeAd;
        this.nativeAd = null;
        return nativeAd;
    }
}
