/*
 * Keeps one loaded rewarded ad ready for pollAd, which hands it out and starts loading the next.
 * load parses the ad unit ID array from Settings.getMaxRewardId, removes repeats and walks the IDs
 * through SDK load callbacks, falling to the next ID on each failure. A Handler timeout runs
 * alongside. The shared done flag lets the listener hear one outcome per attempt.
 */
package app.ads2;

import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import app.prefs.Settings;

public class RewardedAdLoader {

    private static RewardedAdLoader instance;

    /**
     * One-element slot: onAdLoaded clears it before adding, and pollAd empties it.
     */
    private List<MaxRewardedAd> ads = Collections.synchronizedList(new ArrayList<>());
    public boolean loading;
    public AdLoadListener listener;

    private RewardedAdLoader() {}

    public static RewardedAdLoader getInstance() {
        if (instance == null) {
            instance = new RewardedAdLoader();
        }
        return instance;
    }


    private void loadAd(String adId, final java.util.Iterator<String> iterator) {
        // An absent activity or an empty ID ends the chain early; the done check stops a second
        // report when a timeout has already reported.
        if (AdManager.getInstance().activity == null || TextUtils.isEmpty(adId)) {
            loading = false;
            if (!done) {
                done = true;
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
            return;
        }

        // The ad object comes from the SDK's getInstance factory, not a constructor; setListener
        // then attaches this loader's callbacks to it.
        final MaxRewardedAd rewarded = MaxRewardedAd.getInstance(adId, AdManager.getInstance().activity);
        rewarded.setListener(new MaxRewardedAdListener() {
            // The reward and display callbacks are left empty; this loader acts only on load
            // results.
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {

            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                ads.clear();
                ads.add(0, rewarded);

                loading = false;
                if (!done) {
                    done = true;
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Same iterator, next ID: with IDs a, b and c, and a and b failing, c is loaded
                // and only its outcome is reported.
                if (iterator.hasNext()) {
                    loadAd(iterator.next(), iterator);
                } else {
                    loading = false;
                    if (!done) {
                        done = true;
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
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
        rewarded.loadAd();
    }

    public boolean hasAd() {
        return ads != null && ads.size() > 0;
    }

    /**
     * Requires hasAd to be true, because get(0) on the empty slot throws
     * IndexOutOfBoundsException.
     */
    public MaxRewardedAd pollAd() {
        MaxRewardedAd ad = ads.get(0);
        ads.clear();
        // The null listener means neither the refill nor its timeout reports to anyone.
        load(null);
        return ad;
    }

    private Handler handler = new Handler();
    // Set once the outcome of the current load has been reported.
    private boolean done;

    public void load(AdLoadListener listener) {
        this.listener = listener;
        // The held ad is checked before the loading flag; either check returns before any state
        // changes except the listener assigned above.
        if (ads != null && ads.size() > 0){
            return;
        }
        if (loading){
            return;
        }

        loading = true;
        done = false;
        // The timeout of an earlier load, whose outcome is already reported, must not report on
        // this one.
        handler.removeCallbacksAndMessages(null);
        try {
            Set<String> uniques = new LinkedHashSet<>();
            JSONArray array = new JSONArray(Settings.getMaxRewardId());
            // An empty array gets one fixed ID at index 0, so the loop below always has an entry.
            if (array.length() <= 0) {
                array.put(0, "YOUR_REWARDED_AD_UNIT_ID");
            }
            for (int i = 0; i < array.length(); i++) {
                uniques.add((String) array.get(i));
            }
            java.util.Iterator<String> iterator = uniques.iterator();
            if (iterator.hasNext()) {
                loadAd(iterator.next(), iterator);
            }

            // Report a failure if nothing has loaded within the wait time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // listener is the load parameter captured by the Runnable, so a later load
                    // call that replaces the field does not redirect this timeout.
                    if (!done && !hasAd() && listener != null) {
                        done = true;
                        listener.onLoadFailed();
                    }
                }
            }, Settings.getConnectedAdWaitTime());

        } catch (JSONException e) {
            e.printStackTrace();
            // No SDK request was made, so the attempt ends here with done set and one failure
            // report.
            loading = false;
            done = true;
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

}
