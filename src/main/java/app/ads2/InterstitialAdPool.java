/*
 * Holds at most one preloaded interstitial, loaded by trying ad unit ids from a JSON array in
 * settings one by one until one succeeds. preload parses and deduplicates the ids and starts the
 * chain, loadAdFrom advances it from the SDK's load-failed callback, and the shared loading flag
 * blocks a second chain while one runs. There is no timeout or once-only guard, and takeAd does
 * not refill, so callers preload again after taking.
 */
package app.ads2;

import android.text.TextUtils;

import app.prefs.Settings;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class InterstitialAdPool {
    public AdLoadListener listener;
    public boolean loading;
    private List<MaxInterstitialAd> ads = Collections.synchronizedList(new ArrayList<MaxInterstitialAd>());

    private static InterstitialAdPool instance;
    private InterstitialAdPool() {
    }

    public static InterstitialAdPool getInstance() {
        if (instance == null) {
            instance = new InterstitialAdPool();
        }

        return instance;
    }

    /**
     * A failure here ends the whole chain: loading is cleared and the current listener gets
     * onLoadFailed.
     */
    private void loadAdFrom(String adId, final Iterator<String> ids) {
        if (AdManager.getInstance().activity == null || TextUtils.isEmpty(adId)) {
            loading = false;
            if (listener != null) listener.onLoadFailed();
            return;
        }

        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adId, AdManager.getInstance().activity);
        MaxAdListener listener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Clearing first keeps at most one ad in the list.
                ads.clear();
                ads.add(0, interstitialAd);
                loading = false;
                if (InterstitialAdPool.this.listener != null)
                    InterstitialAdPool.this.listener.onLoaded();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Ids come from the same iterator, so with ["a","b"] a failure on a loads b, and a
                // failure on b reports onLoadFailed.
                if (ids.hasNext())
                    loadAdFrom(ids.next(), ids);
                else {
                    loading = false;
                    if (InterstitialAdPool.this.listener != null)
                        InterstitialAdPool.this.listener.onLoadFailed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        };
        interstitialAd.setListener(listener);
        interstitialAd.loadAd();
    }

    public boolean hasAd() {
        return ads != null && ads.size() > 0;
    }

    public MaxInterstitialAd takeAd() {
        // get(0) throws on an empty list, so check hasAd first; after clearing, nothing reloads
        // until preload is called.
        MaxInterstitialAd result = ads.get(0);
        ads.clear();

        return result;
    }

    public void preload(AdLoadListener listener) {
        // Set before the early returns, so the newest caller receives the outcome of a load
        // already running.
        this.listener = listener;
        if (loading) return;
        if (hasAd()) return;

        loading = true;
        try {
            Set<String> idSet = new LinkedHashSet<>();
            JSONArray idsArray = new JSONArray(Settings.getMaxSplashId());
            // An empty array falls back to one fixed id, so the set below is not empty and at
            // least one id is tried.
            if (idsArray.length() <= 0)
                idsArray.put(0, "YOUR_AD_UNIT_ID_1");

            for (int i = 0; i < idsArray.length(); i++)
                idSet.add((String)idsArray.get(i));

            Iterator<String> iterator = idSet.iterator();
            if (iterator.hasNext())
                loadAdFrom(iterator.next(), iterator);

        } catch (JSONException e) {
            e.printStackTrace();
            loading = false;
            if (listener != null) listener.onLoadFailed();
        }
    }
}
