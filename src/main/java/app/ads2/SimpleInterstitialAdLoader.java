/*
 * Preloads one interstitial from the ad unit IDs in the JSON array that Settings.getMaxHotstartId
 * returns, tried in first-seen order without repeats. Each SDK load failure moves the chain to the
 * next ID. Success stores the ad, clears loading and notifies the listener field. pollAd hands the
 * ad out and starts the next load with no listener.
 */
package app.ads2;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import app.prefs.Settings;

/**
 * Singleton that keeps at most one loaded interstitial. It has no timeout or done flag: the
 * listener hears the SDK's outcome, or a failure at once when the ID setting can't be read or no
 * ID can be tried.
 */
public class SimpleInterstitialAdLoader {

    private static SimpleInterstitialAdLoader instance;

    /**
     * At most one ad: success clears the list before adding.
     */
    private List<MaxInterstitialAd> ads = Collections.synchronizedList(new ArrayList<>());
    /**
     * Blocks new chains while one runs; cleared when the chain ends or the setting fails to parse.
     */
    public boolean loading;
    public AdLoadListener listener;

    private SimpleInterstitialAdLoader() {}

    public static SimpleInterstitialAdLoader getInstance() {
        if (instance == null) {
            instance = new SimpleInterstitialAdLoader();
        }
        return instance;
    }


    private void loadAd(String adId, final java.util.Iterator<String> iterator) {
        if (AdManager.getInstance().activity == null || TextUtils.isEmpty(adId)) {
            loading = false;
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        // A new interstitial per ID, closed over by its listener so only that object is stored.
        final MaxInterstitialAd interstitial = new MaxInterstitialAd(adId, AdManager.getInstance().activity);
        interstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                ads.clear();
                ads.add(0, interstitial);

                loading = false;

                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // The shared iterator supplies the next ID: with IDs a and b and a failing, b is
                // loaded and only b's outcome is reported.
                if (iterator.hasNext()) {
                    loadAd(iterator.next(), iterator);
                } else {
                    loading = false;
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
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
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        interstitial.loadAd();
    }

    public boolean hasAd() {
        return ads != null && ads.size() > 0;
    }

    /**
     * Requires hasAd to be true; get(0) on the empty list throws IndexOutOfBoundsException.
     */
    public MaxInterstitialAd pollAd() {
        MaxInterstitialAd ad = ads.get(0);
        ads.clear();
        // The refill runs with a null listener, so its outcome goes unreported.
        load(null);
        return ad;
    }

    public void load(AdLoadListener listener) {
        // Replaced on every call, including early returns; a caller that finds an ad already held
        // gets no callback.
        this.listener = listener;
        if (loading || hasAd()) {
            return;
        }

        loading = true;
        try {
            Set<String> uniques = new LinkedHashSet<>();
            JSONArray array = new JSONArray(Settings.getMaxHotstartId());
            if (array.length() <= 0) {
                array.put(0, "YOUR_HOTSTART_INTERSTITIAL_AD_UNIT_ID");
            }
            // Repeats drop out in the LinkedHashSet, so a, b, a is tried as a, then b.
            for (int i = 0; i < array.length(); i++) {
                uniques.add((String) array.get(i));
            }
            java.util.Iterator<String> iterator = uniques.iterator();
            if (iterator.hasNext()) {
                loadAd(iterator.next(), iterator);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parsing failed before any SDK request, so loading is cleared and failure reported
            // directly.
            loading = false;
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }
}
