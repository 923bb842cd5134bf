/*
 * Shows a summary page with the session duration from the "duration" intent extra, the current
 * profile's flag and name, and ads, all set up in onCreate. On platform 1 it can show both a Max
 * interstitial and a banner; otherwise it shows the first ready interstitial from five sources and
 * falls back to a native ad in the ad card only when none is ready. The toolbar home item closes
 * the page.
 */
package com.alvalix.vpn.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.ads.MaxAdView;
import com.alvalix.vpn.ad.ConnectInterstitialAdManager;
import com.alvalix.vpn.ad.InterstitialAdLoader;
import com.alvalix.vpn.ad.InterstitialAdManager;
import com.alvalix.vpn.ad.TestSpeedInterstitialAdManager;
import com.alvalix.vpn.ad.InterstitialAdPreloader;
import com.alvalix.vpn.ad.NativeAdManager;
import com.alvalix.vpn.ad.TestSpeedResultNativeAdManager;
import com.alvalix.vpn.ad.ResumeNativeAdLoader;
import com.alvalix.vpn.base.BaseActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.prefs.Settings;
import app.ads.AdEventLogger;
import app.ads.CountryFlags;
import app.ads.VpnManager;
import app.ads2.AdManager;

public class DisconActivity extends BaseActivity {

    /**
     * Container found under R.id.ad_layout that receives the banner or native ad; its visibility
     * is never changed here.
     */
    private CardView adCard;

    /**
     * Adds the banner at full width; a null view is ignored.
     */
    private void addMaxAdView(MaxAdView maxAdView) {
        if (maxAdView != null) {
            adCard.addView(maxAdView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addNativeAdView(UnifiedNativeAd unifiedNativeAd) {
        // The SPLASH_AD_STEP_CURRENT counter (default 1, so the first call stores 2) is bumped
        // before the ad is null-checked, so it advances even when no view is added.
        Settings.setInt("SPLASH_AD_STEP_CURRENT", Settings.getInt("SPLASH_AD_STEP_CURRENT", 1) + 1);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.discon_ad_layout, null);
        if (unifiedNativeAd != null) {
            AdEventLogger.populateNativeAdView(unifiedNativeAd, adView);
            adCard.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discon_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adCard = findViewById(R.id.ad_layout);

        TextView durationText = findViewById(R.id.timer);
        // getStringExtra returns null when the launching intent has no "duration" extra.
        durationText.setText(getIntent().getStringExtra("duration"));

        Drawable drawable = CountryFlags.getFlagDrawable(this, VpnManager.getInstance().getProfile().countryCode);
        // Same flag rule as the result page: the country flag only when one exists and the profile
        // name is not the default server name, else the default icon.
        if (drawable != null && !BaseApplication.getInstance().getString(R.string.server_name_default).equals(VpnManager.getInstance().getProfile().name)) {
            ImageView serverIcon = findViewById(R.id.server_icon);
            serverIcon.setImageDrawable(drawable);
        } else {
            ((ImageView) findViewById(R.id.server_icon)).setImageDrawable(CountryFlags.getDrawableById(this, R.drawable.icon_default));
        }
        // The label here depends on the country code, not the name: an empty or null code shows
        // the default server name string.
        if (TextUtils.isEmpty(VpnManager.getInstance().getProfile().countryCode)) {
            TextView countryNameText = findViewById(R.id.country_name);
            countryNameText.setText(getString(R.string.server_name_default));
        } else {
            TextView countryNameText = findViewById(R.id.country_name);
            countryNameText.setText(VpnManager.getInstance().getProfile().name);
        }

        // On platform 1 the interstitial and the banner are checked separately, so both may
        // appear.
        if (Settings.getAdPlatform() == 1) {
            // applovin max
            if (AdManager.getInstance().isDisconnectInterstitialReady()) {
                AdManager.getInstance().getDisconnectInterstitial().showAd();
            }
            if (AdManager.getInstance().isBannerReady()) {
                addMaxAdView(AdManager.getInstance().getBannerView());
            }
        } else {
            // admob
            if (InterstitialAdLoader.getInstance().isAdReady()) {
                InterstitialAdLoader.getInstance().takeAd().show();
            } else if (ConnectInterstitialAdManager.getInstance().isAdLoaded()) {
                ConnectInterstitialAdManager.getInstance().getAd().show();
            } else if (TestSpeedInterstitialAdManager.getInstance().isAdLoaded()) {
                TestSpeedInterstitialAdManager.getInstance().takeAd().show();
            } else if (InterstitialAdPreloader.getInstance().isAdReady()) {
                InterstitialAdPreloader.getInstance().takeAd().show();
            } else if (InterstitialAdManager.getInstance().isAdLoaded()) {
                InterstitialAdManager.getInstance().getAd().show();
            } else {
                if (ResumeNativeAdLoader.getInstance().isAdReady()) {
                    addNativeAdView(ResumeNativeAdLoader.getInstance().consumeAd());
                } else if (NativeAdManager.getInstance().hasAd()) {
                    // NativeAdManager's ad is cleared right after being attached.
                    addNativeAdView(NativeAdManager.getInstance().getAd());
                    NativeAdManager.getInstance().clearAd();
                } else if (TestSpeedResultNativeAdManager.getInstance().isAdReady()) {
                    addNativeAdView(TestSpeedResultNativeAdManager.getInstance().takeNativeAd());
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the page; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
