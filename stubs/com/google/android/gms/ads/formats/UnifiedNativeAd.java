// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: a filled native ad, with no content of its own.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
