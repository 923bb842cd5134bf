// Stand-in for the Google Mobile Ads SDK's RewardItem: a type only.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
