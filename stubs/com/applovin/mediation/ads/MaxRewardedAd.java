// Stand-in for AppLovin MAX's MaxRewardedAd: loads like the interstitial stand-in (a non-blank unit id
// fills, a blank one fails, reported later on the main thread). showAd() of a loaded ad displays it, plays
// the video, grants the reward and hides it, in that order, and fails the display when none is loaded.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxInterstitialAd {

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    /**
     * Each call gives a fresh ad; the app keeps the one it loads.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    @Override
    protected void display(MaxAd ad) {
        MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
        rewarded.onAdDisplayed(ad);
        rewarded.onRewardedVideoStarted(ad);
        rewarded.onRewardedVideoCompleted(ad);
        rewarded.onUserRewarded(ad, new MaxReward());
        rewarded.onAdHidden(ad);
    }
}
