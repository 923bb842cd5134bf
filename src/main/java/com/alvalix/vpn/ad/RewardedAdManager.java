/*
 * Loads and caches one Google rewarded ad, trying the configured ids in order until one loads.
 * Each load call creates its own callbackDone flag, which its id chain and its timeout share, so
 * that call's listener is answered at most once. getAd takes the cached ad and starts a new load.
 * A toast is shown when every id has failed.
 */
package com.alvalix.vpn.ad;

import android.os.Handler;
import android.widget.Toast;

import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.prefs.Settings;

public class RewardedAdManager {

    private static RewardedAdManager instance;

    /**
     * It holds at most one ad, because each success clears the list before adding.
     */
    private List<RewardedAd> rewardedAds = Collections.synchronizedList(new ArrayList<RewardedAd>());

    /**
     * Set by every load that passes its check and cleared by a chain's final result; nothing in
     * this class reads it.
     */
    public boolean loading;

    /**
     * Timeouts posted here are never removed; each one checks only the flag of its own load.
     */
    private Handler handler = new Handler();

    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        if (null == instance) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    /**
     * callbackDone is a one-element array so the inner callbacks, the timeout and the recursive
     * calls can all set the same per-load flag.
     */
    private void loadAd(final AdLoadListener listener, String id, final Iterator<String> it, final boolean[] callbackDone) {
        // Each attempt builds a rewarded ad bound to the application's current activity.
        final RewardedAd rewardedAd = new RewardedAd(BaseApplication.getInstance().currentActivity, id);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                rewardedAds.clear();
                rewardedAds.add(0, rewardedAd);
                loading = false;
                if (!callbackDone[0]) {
                    callbackDone[0] = true;
                    if (listener != null) {
                        listener.onAdLoaded(null);
                    }
                }

            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                if (it.hasNext()) {
                    loadAd(listener, it.next(), it, callbackDone);
                } else {
                    // The toast appears on the final failure even if the timeout has already
                    // answered the listener.
                    Toast.makeText(BaseApplication.getInstance(), R.string.reward_failed, Toast.LENGTH_SHORT).show();
                    loading = false;
                    if (!callbackDone[0]) {
                        callbackDone[0] = true;
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                }
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * return whether the ad is loaded
     */
    public boolean isAdLoaded() {
        return rewardedAds != null && rewardedAds.size() > 0 && rewardedAds.get(0).isLoaded();
    }

    /**
     * It must be called only after isAdLoaded is true. load(null) then refills the emptied cache.
     */
    public RewardedAd getAd() {
        RewardedAd rewardedAd = rewardedAds.get(0);
        rewardedAds.clear();
        load(null);
        return rewardedAd;
    }

    public void load(final AdLoadListener listener) {
        // Skipped only when a loaded ad is cached. A call during a running load starts another id
        // chain with its own callbackDone.
        if (!isAdLoaded()) {
            loading = true;
            // Set once this load's listener has been answered. It stops the timeout or a late load
            // result from calling the listener a second time.
            final boolean[] callbackDone = {false};
            try {
                LinkedHashSet<String> idSet = new LinkedHashSet<String>();
                // An empty id array gets one fallback id, and duplicates are dropped while order
                // is kept.
                JSONArray idArray = new JSONArray(Settings.getCoinsRewardId());
                if (idArray.length() <= 0) {
                    idArray.put(0, "ca-app-pub-0000000000000000/0000000004");
                }
                for (int i = 0; i < idArray.length(); i ++) {
                    idSet.add((String)idArray.get(i));
                }
                Iterator<String> it = idSet.iterator();
                if (it.hasNext()) {
                    loadAd(listener, it.next(), it, callbackDone);
                }
                // The delay is in milliseconds. For example, with 5000, if no id has loaded after
                // 5 s the listener gets onAdFailed; a later success still caches the ad but does
                // not call the listener again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!callbackDone[0] && !isAdLoaded()) {
                            if (listener != null) {
                                callbackDone[0] = true;
                                listener.onAdFailed();
                            }
                        }
                    }
                }, Settings.getConnectedAdWaitTime());
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure answers the listener at once, and no timeout is posted because
                // the exception comes before postDelayed.
                loading = false;
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        }
    }

}
