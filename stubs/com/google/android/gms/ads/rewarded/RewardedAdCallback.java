// Stand-in for the Google Mobile Ads SDK's RewardedAdCallback: opened and closed do nothing unless
// overridden; the reward must be handled.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
