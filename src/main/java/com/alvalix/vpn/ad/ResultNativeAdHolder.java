/*
 * Holds at most one native ad and hands it out once through takeAd, logging each take. hasAd
 * reports an ad only when one is held and no load is flagged.
 */
package com.alvalix.vpn.ad;

import android.os.Handler;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.AdEventLogger;

public class ResultNativeAdHolder {

    private static ResultNativeAdHolder instance;

    private UnifiedNativeAd nativeAd;
    private boolean loading;

    private ResultNativeAdHolder() {
        new Handler();
    }

    public static ResultNativeAdHolder getInstance() {
        if (null == instance) {
            instance = new ResultNativeAdHolder();
        }
        return instance;
    }

    /**
     * 主动判断是否有广告
     */
    public boolean hasAd() {
        // This is false while loading is set, even if an ad is held.
        return nativeAd != null && !loading;
    }

    /**
     * 获取广告，获取时，需要先调用hasAd():
     * UnifiedNativeAd nativeAd = null;
     * if (hasAd()) {
     *     nativeAd = takeAd();
     * }
     */
    public UnifiedNativeAd takeAd() {
        // The take is logged even when the slot is empty and null is returned. Clearing the slot
        // means each ad goes to only one caller.
        AdEventLogger.logAdTaken();
        UnifiedNativeAd res = nativeAd;
        nativeAd = null;
        return res;
    }

}
