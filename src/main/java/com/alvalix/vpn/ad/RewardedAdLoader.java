/*
 * Loads one rewarded ad into a single-slot synchronized list and answers each load call at most
 * once, either when an ad arrives, when every id has failed, or when a timeout expires. load reads
 * ids from Settings.getRewardId, removes duplicates in order, and tries them one by one through a
 * shared iterator in loadRewardedAd. Each load call owns a one-element flag array that every
 * attempt and the timeout check and set. Results that arrive after the listener was answered are
 * still stored. Callers then check isAdReady and remove the ad with takeAd.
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
import java.util.Set;

import app.prefs.Settings;

import org.json.JSONArray;
import org.json.JSONException;

public class RewardedAdLoader {
    private static RewardedAdLoader instance;
    /**
     * Holds at most one ad at index 0, because every success clears the list first.
     */
    private List<RewardedAd> rewardedAds = Collections.synchronizedList(new ArrayList<RewardedAd>());
    public boolean loading;
    /**
     * Created without a Looper, so it posts to the looper of the thread that first called
     * getInstance.
     */
    private Handler handler = new Handler();

    private RewardedAdLoader() {
    }

    public static RewardedAdLoader getInstance() {
        if (instance == null) {
            instance = new RewardedAdLoader();
        }

        return instance;
    }

    /**
     * finished is shared by every attempt and by the timeout of one load call. Whichever of them
     * sets it first is the only one that reaches the listener.
     */
    private void loadRewardedAd(final AdLoadListener listener, String id, final Iterator<String> iterator, final boolean[] finished) {
        final RewardedAd rewardedAd = new RewardedAd(BaseApplication.getInstance().currentActivity, id);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                rewardedAds.clear();
                rewardedAds.add(0, rewardedAd);
                // The ad is stored even when finished is already set, so a late ad is still kept
                // for takeAd.
                loading = false;
                if (!finished[0]) {
                    finished[0] = true;
                    if (listener != null)
                        listener.onAdLoaded(null);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
                if (iterator.hasNext()) {
                    loadRewardedAd(listener, iterator.next(), iterator, finished);
                } else {
                    // The toast appears on the final failure even if the timeout has already
                    // answered the listener.
                    Toast.makeText(BaseApplication.getInstance(), R.string.reward_failed, Toast.LENGTH_SHORT).show();
                    loading = false;
                    if (!finished[0]) {
                        finished[0] = true;
                        if (listener != null)
                            listener.onAdFailed();
                    }
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    public boolean isAdReady() {
        // A held ad whose SDK isLoaded check returns false counts as not ready.
        return rewardedAds != null && rewardedAds.size() > 0 && rewardedAds.get(0).isLoaded();
    }

    /**
     * Throws IndexOutOfBoundsException if no ad is held, so check isAdReady first.
     */
    public RewardedAd takeAd() {
        RewardedAd rewardedAd = rewardedAds.get(0);
        rewardedAds.clear();
        return rewardedAd;
    }

    public void load(final AdLoadListener listener) {
        // Only a ready ad stops this call; an unfinished earlier load does not, so two id chains
        // can run at once, each with its own flag.
        if (isAdReady())
            return;
        loading = true;
        // This load's own flag, set once its listener has been answered. Later results for this
        // load are still stored but no longer reach the listener; a load started meanwhile has its
        // own flag, so neither silences the other's listener.
        final boolean[] finished = {false};
        try {
            Set<String> sets = new LinkedHashSet<>();
            JSONArray jsonArray = new JSONArray(Settings.getRewardId());
            // Fall back to the built-in ad unit id when the configured list is empty
            if (jsonArray.length() <= 0) {
                // Unlike the other loaders, the fallback list holds a single id.
                jsonArray.put(0, "YOUR_REWARDED_AD_UNIT_ID");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                sets.add((String) jsonArray.get(i));
            }

            Iterator<String> iterator = sets.iterator();
            if (iterator.hasNext()) {
                loadRewardedAd(listener, iterator.next(), iterator, finished);
            }
            // Report a failure if nothing has arrived within the configured wait time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!finished[0] && !isAdReady()) {
                        // With a null listener the flag stays unset, so a later result is still
                        // marked finished by its own callback.
                        if (listener != null) {
                            finished[0] = true;
                            listener.onAdFailed();
                        }
                    }
                }
            }, Settings.getConnectedAdWaitTime());
        } catch (JSONException e) {
            e.printStackTrace();
            // No timeout is posted on this path, because the failure is reported at once.
            loading = false;
            if (listener != null)
                listener.onAdFailed();
        }
    }
}
