/*
 * Callback the ad loaders use to report each load's final outcome.
 */
package com.alvalix.vpn.ad;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface AdLoadListener {
    void onAdFailed();

    void onAdLoaded(UnifiedNativeAd nativeAd);
}
