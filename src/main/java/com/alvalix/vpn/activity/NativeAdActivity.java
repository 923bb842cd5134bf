/*
 * Shows a full-screen native ad taken from NativeAdManager, and closes itself when no ad is
 * cached, when showing it throws, or when the ad's skip button is tapped.
 */
package com.alvalix.vpn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvalix.vpn.ad.NativeAdManager;
import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.AdEventLogger;

public class NativeAdActivity extends BaseActivity {

    /**
     * Returns false on a null ad or on any exception while inflating, filling or attaching the
     * view, and onCreate treats false as a reason to finish.
     */
    private boolean showNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return false;
        }

        try {
            UnifiedNativeAdView adView = AdEventLogger.inflateAdView();
            AdEventLogger.populateNativeAdView(nativeAd, adView);
            adView.findViewById(R.id.skip_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ((RelativeLayout) findViewById(R.id.ad_layout)).removeAllViews();
            ((RelativeLayout) findViewById(R.id.ad_layout)).addView(
                    adView,
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_ad);

        UnifiedNativeAd nativeAd = null;
        // Unlike the wheel screen, this reads the ad without calling clearAd, so the ad stays in
        // NativeAdManager after being shown.
        if (NativeAdManager.getInstance().hasAd()) {
            nativeAd = NativeAdManager.getInstance().getAd();
        }
        if (nativeAd != null) {
            if (!showNativeAd(nativeAd)) {
                finish();
            }
        } else {
            finish();
        }
    }
}
