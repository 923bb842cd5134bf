/*
 * A speed-test screen that times a ping on a background thread and then shows either a speed band
 * or a reconnect prompt, with one interstitial and one result ad around it. onCreate binds the
 * views, and binding ends by starting the test. onCreate then shows the interstitial and the
 * result ad. The speedTested flag, set by each test result, decides whether the test-again button
 * reruns the test or opens the server list. The loading overlay is visible while a ping runs, and
 * back presses are ignored until it is hidden.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.ads.MaxAdView;
import com.alvalix.vpn.ad.ConnectInterstitialAdManager;
import com.alvalix.vpn.ad.HotStartNativeAdLoader;
import com.alvalix.vpn.ad.InterstitialAdLoader;
import com.alvalix.vpn.ad.InterstitialAdManager;
import com.alvalix.vpn.ad.TestSpeedInterstitialAdManager;
import com.alvalix.vpn.ad.InterstitialAdPreloader;
import com.alvalix.vpn.ad.NativeAdLoader;
import com.alvalix.vpn.ad.NativeAdManager;
import com.alvalix.vpn.ad.TestSpeedResultNativeAdManager;
import com.alvalix.vpn.ad.ResultNativeAdHolder;
import com.alvalix.vpn.base.BaseActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.AdEventLogger;
import app.ads.AppUtils;
import app.ads.CountryFlags;
import app.ads.ServerRefresher;
import app.ads.StampedText;
import app.ads.VpnManager;
import app.prefs.Settings;
import app.ads2.AdManager;

public class TestSpeedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built during activity construction, so it is bound to the main looper and posts from the
     * ping thread run where views may be touched.
     */
    private Handler handler = new Handler();

    private Button testAgainButton;

    /**
     * Set only by a test result; it starts false, so a tap on the button before any successful
     * result opens the server list instead of retesting.
     */
    private boolean speedTested = false;

    private TextView speedText;

    /**
     * Holds the result ad; it becomes visible only when showMaxAd or showNativeAd actually adds a
     * view.
     */
    private CardView cardView;
    private AppCompatImageView serverIcon;

    /**
     * Shows at most one result ad. On the MAX platform this is the shared banner view; otherwise
     * it is the first ready native ad from five sources in a fixed order. Each taken ad is removed
     * from its source, so it cannot be shown twice. No load is requested here when nothing is
     * ready.
     */
    private void showResultAd() {
        if (Settings.getBoolean("TESTSPEED_RESULT_AD_ENABLE", true)) {
            // A platform value of 1 selects the AppLovin MAX path; any other value uses the Google
            // native sources.
            if (Settings.getAdPlatform() == 1) {
                if (AdManager.getInstance().hasAdView()) {
                    showMaxAd(AdManager.getInstance().getAdView());
                }
            } else {
                if (TestSpeedResultNativeAdManager.getInstance().isAdReady()) {
                    showNativeAd(TestSpeedResultNativeAdManager.getInstance().takeNativeAd());
                } else if (NativeAdManager.getInstance().getAd() != null && !NativeAdManager.getInstance().loading) {
                    showNativeAd(NativeAdManager.getInstance().getAd());
                    NativeAdManager.getInstance().clearAd();
                } else if (NativeAdLoader.getInstance().isAdReady()) {
                    showNativeAd(NativeAdLoader.getInstance().consumeAd());
                } else if (HotStartNativeAdLoader.getInstance().isAdReady()) {
                    UnifiedNativeAd ad = HotStartNativeAdLoader.getInstance().consumeAd();
                    if (ad != null) {
                        showNativeAd(ad);
                    }
                } else if (ResultNativeAdHolder.getInstance().hasAd()) {
                    UnifiedNativeAd ad = ResultNativeAdHolder.getInstance().takeAd();
                    if (ad != null) {
                        showNativeAd(ad);
                    }
                }
            }
        }
    }

    /**
     * Uses the default icon when no flag drawable exists or the profile name equals the default
     * server name string. The name label is set only for a non-empty name, so the layout's own
     * text is kept otherwise.
     */
    private void initServerInfo() {
        serverIcon = findViewById(R.id.server_icon);
        Drawable serverIconDrawable = CountryFlags.getFlagDrawable(this, VpnManager.getInstance().getProfile().countryCode);
        if (serverIconDrawable != null
                && !BaseApplication.getInstance().getString(R.string.server_name_default).equals(VpnManager.getInstance().getProfile().name)) {
            serverIcon.setImageDrawable(serverIconDrawable);
        } else {
            serverIcon.setImageDrawable(CountryFlags.getDrawableById(this, R.drawable.icon_default));
        }

        if (!TextUtils.isEmpty(VpnManager.getInstance().getProfile().name)) {
            TextView serverName = findViewById(R.id.country_name);
            serverName.setText(VpnManager.getInstance().getProfile().name);
        }
        // This must come after testAgainButton and speedText are bound in initViews, because the
        // posted result writes to both.
        runSpeedTest();
    }

    private void initViews() {
        testAgainButton = findViewById(R.id.test_again);
        speedText = findViewById(R.id.speed_text);

        testAgainButton.setOnClickListener(this);
        // onClick compares against the same close id, so both must change together.
        findViewById(R.id.close).setOnClickListener(this);
        // This is found before onCreate calls showResultAd, which adds the ad into it.
        cardView = findViewById(R.id.ad);
        initServerInfo();
    }

    /**
     * A null view does nothing and the card stays hidden.
     */
    private void showMaxAd(MaxAdView ad) {
        if (ad != null) {
            cardView.addView(ad, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            cardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd       the object containing the ad's assets
     */

    private void showNativeAd(UnifiedNativeAd nativeAd) {
        // Inflation happens even for a null ad, and the view is then discarded. It has no parent,
        // so its size comes from the layout params given to addView.
        UnifiedNativeAdView mAdView = (UnifiedNativeAdView)LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.con_page_nativead_layout, null);
        if (nativeAd != null) {
            AdEventLogger.populateNativeAdView(nativeAd, mAdView);
            cardView.addView(mAdView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            cardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only once the overlay is GONE. runSpeedTest shows it and hides it when a
        // result is posted, so back is blocked during a ping.
        if (findViewById(R.id.loading_layout).getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    /**
     * Shows one interstitial from the first ready source, in this order. If none is ready,
     * TestSpeedInterstitialAdManager is asked to load so that a later call may find one.
     */
    private void showInterstitialAd() {
        // The MAX path shows an interstitial only if one is ready and never requests a load.
        if (Settings.getBoolean("TESTSPEED_AD_ENABLE", true)) {
            if (Settings.getAdPlatform() == 1) {
                if (AdManager.getInstance().isInterstitialReady()) {
                    AdManager.getInstance().getInterstitialAd().showAd();
                }
            } else {
                if (TestSpeedInterstitialAdManager.getInstance().isAdLoaded()) {
                    TestSpeedInterstitialAdManager.getInstance().takeAd().show();
                } else if (ConnectInterstitialAdManager.getInstance().isAdLoaded()) {
                    // This getAd empties the cache but does not start a new load.
                    ConnectInterstitialAdManager.getInstance().getAd().show();
                } else if (InterstitialAdLoader.getInstance().isAdReady()) {
                    InterstitialAdLoader.getInstance().takeAd().show();
                } else if (InterstitialAdPreloader.getInstance().isAdReady()) {
                    InterstitialAdPreloader.getInstance().takeAd().show();
                } else if (InterstitialAdManager.getInstance().isAdLoaded()) {
                    // This getAd empties the cache and immediately calls load(null) to refill it.
                    InterstitialAdManager.getInstance().getAd().show();
                } else {
                    TestSpeedInterstitialAdManager.getInstance().loadAd(null);
                }
            }
        }
    }

    /**
     * The ping runs on a background thread. Its result is posted to the main-thread handler
     * because views may only be touched there. The overlay shown here is hidden again in both
     * outcomes, unless the screen was closed first.
     */
    private void runSpeedTest() {
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The call blocks this worker thread until the ping returns; only the result text
                // and timestamp are used afterwards.
                StampedText result = AppUtils.pingGoogle();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that comes after the screen was closed is dropped.
                        if (isFinishing()) return;
                        // Success is recognised by the substring "Success" in a non-empty text.
                        if (!TextUtils.isEmpty(result.getText()) && result.getText().contains("Success")) {
                            speedTested = true;
                            testAgainButton.setText(R.string.test_again);
                            String speedText = "";
                            // For example, a timestamp of 450 is not below 300 but is below 600,
                            // so the "300-500M" band is chosen; 600 and above give "100-300M".
                            if (result.getTimestamp() < 300) {
                                speedText = String.format(getString(R.string.speed_text), "500-800M");
                            } else if (result.getTimestamp() < 600) {
                                speedText = String.format(getString(R.string.speed_text), "300-500M");
                            } else {
                                speedText = String.format(getString(R.string.speed_text), "100-300M");
                            }

                            Spanned spanned;
                            // The one-argument fromHtml is deprecated from API 24, where
                            // FROM_HTML_MODE_LEGACY gives the same parsing; either way, markup in
                            // the formatted string is rendered.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                spanned = Html.fromHtml(speedText, Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                spanned = Html.fromHtml(speedText);
                            }
                            // The qualifier is needed because the local String speedText hides the
                            // field of the same name.
                            TestSpeedActivity.this.speedText.setText(spanned);
                        } else {
                            // On failure a server refresh is requested, and the button switches to
                            // reconnect mode, so the next tap opens the server list.
                            ServerRefresher.getInstance().refresh(false);
                            speedTested = false;
                            testAgainButton.setText(R.string.reconnect);
                            // Here speedText means the field, because the local string exists only
                            // in the success branch.
                            speedText.setText(R.string.reconnect_text);
                        }
                        // The overlay is hidden after both outcomes, which re-enables back.
                        findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_speed_layout);
        // Views are bound and the test started before either ad is shown, since both ad methods
        // write into views found here.
        initViews();
        showInterstitialAd();
        showResultAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.test_again) {
            // After a successful test the button shows an interstitial and reruns the test; after
            // a failure it opens the server list and closes this screen.
            if (speedTested) {
                showInterstitialAd();
                runSpeedTest();
            } else {
                Intent intent = new Intent(this, ServerListActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // The home press still reaches super after finish is requested.
        return super.onOptionsItemSelected(item);
    }

}
