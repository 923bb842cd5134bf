/*
 * Keeps at most one preloaded interstitial. It fills it by trying ad unit ids from a JSON array in
 * settings, in order, until one loads. preload starts a load, loadAdFrom walks the id chain
 * through the SDK callbacks, and a handler timeout reports failure if nothing arrives in time. The
 * done flag, shared by the callbacks and the timeout, makes each load notify its listener at most
 * once. takeAd hands out the held ad and at once starts a silent refill.
 */
package app.ads2;

import android.os.Handler;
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

public class DelayedInterstitialPool {
    public AdLoadListener listener;
    public boolean loading;
    // set once the listener of the current load has been notified
    private boolean done;

    /**
     * Each successful load clears this list before adding, so it holds zero or one ad, and index 0
     * is the ad takeAd returns.
     */
    private List<MaxInterstitialAd> ads = Collections.synchronizedList(new ArrayList<MaxInterstitialAd>());
    private Handler handler;

    private static DelayedInterstitialPool instance;
    private DelayedInterstitialPool() {
        // The no-argument Handler binds to the calling thread's Looper, so the first getInstance
        // call must come from a thread that has one; the timeout runs on that thread.
        handler = new Handler();
    }

    public static DelayedInterstitialPool getInstance() {
        if (instance == null) {
            instance = new DelayedInterstitialPool();
        }

        return instance;
    }

    /**
     * Loads adId and, on failure, recurses with the next id from the shared iterator, so ids are
     * tried one at a time in set order. Without an activity or with an empty id, the chain ends as
     * a failure.
     */
    private void loadAdFrom(String adId, final Iterator<String> ids) {
        if (AdManager.getInstance().activity == null || TextUtils.isEmpty(adId)) {
            loading = false;
            if (done == false) {
                done = true;
                if (listener != null) listener.onLoadFailed();
            }
            return;
        }

        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adId, AdManager.getInstance().activity);
        MaxAdListener listener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                ads.clear();
                ads.add(0, interstitialAd);
                loading = false;
                if (done == false) {
                    done = true;
                    if (DelayedInterstitialPool.this.listener != null)
                        DelayedInterstitialPool.this.listener.onLoaded();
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (ids.hasNext())
                    loadAdFrom(ids.next(), ids);
                else {
                    loading = false;
                    if (done == false) {
                        done = true;
                        if (DelayedInterstitialPool.this.listener != null)
                            DelayedInterstitialPool.this.listener.onLoadFailed();
                    }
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

    /**
     * Callers should check hasAd first, since get(0) on an empty list throws. Clearing makes hasAd
     * false, so the preload(null) call starts a new load that reports to no listener.
     */
    public MaxInterstitialAd takeAd() {
        MaxInterstitialAd result = ads.get(0);
        ads.clear();
        preload(null);
        return result;
    }

    public void preload(AdLoadListener listener) {
        // The listener is replaced even when the call returns early, so a caller joining a running
        // load receives its result instead of the earlier caller.
        this.listener = listener;
        if (loading) return;
        if (hasAd()) return;

        loading = true;
        // Reset for each load so the new load can notify exactly once; the timeout of an earlier
        // load, whose outcome is already reported, is dropped.
        done = false;
        handler.removeCallbacksAndMessages(null);
        try {
            // The LinkedHashSet drops duplicate ids while keeping first-seen order, so
            // ["a","b","a"] is tried as a, then b.
            Set<String> idSet = new LinkedHashSet<>();
            JSONArray idsArray = new JSONArray(Settings.getMaxTestspeedId());
            if (idsArray.length() <= 0)
                idsArray.put(0, "YOUR_AD_UNIT_ID_2");

            for (int i = 0; i < idsArray.length(); i++)
                idSet.add((String)idsArray.get(i));

            Iterator<String> iterator = idSet.iterator();
            if (iterator.hasNext())
                loadAdFrom(iterator.next(), iterator);

            // report a failure if nothing was loaded within the wait time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This captures the preload parameter, not the field. Timing out leaves
                    // loading set, so a load still in flight may fill the pool later, but its
                    // onAdLoaded will not notify because done is already true.
                    if (done == false && hasAd() == false && listener != null) {
                        done = true;
                        listener.onLoadFailed();
                    }
                }
            }, Settings.getConnectedAdWaitTime());

        } catch (JSONException e) {
            e.printStackTrace();
            loading = false;
            done = true;
            if (listener != null) listener.onLoadFailed();
        }
    }
}
