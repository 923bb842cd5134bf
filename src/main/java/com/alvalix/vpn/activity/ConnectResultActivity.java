/*
 * Shows a result page for the current VPN profile: the server flag and name, a running timer, a
 * five-star rating row and ad slots. onCreate binds the views first, then tries a full-screen
 * interstitial, fills the ad card with the first ready banner or native ad, may start loading a
 * back-press interstitial, and starts the star animation. The rating stars, the close button and
 * the speed-test button share one click handler. Leaving through finish() can show the back
 * interstitial loaded earlier.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.ads.MaxAdView;
import com.alvalix.vpn.ad.ConnectInterstitialAdManager;
import com.alvalix.vpn.ad.HotStartNativeAdLoader;
import com.alvalix.vpn.ad.AppOpenAdLoader;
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

import app.prefs.Settings;
import app.ads.AdEventLogger;
import app.ads.AppUtils;
import app.ads.CountryFlags;
import app.ads.VpnManager;
import app.ads2.AdManager;
import app.ads2.SimpleInterstitialAdLoader;

public class ConnectResultActivity extends BaseActivity implements View.OnClickListener {

    private CardView adCard;
    private RelativeLayout adLayout;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Set once the user taps a star; while true, a back press with the ad layout visible is
     * swallowed without hiding the layout or restarting the star run.
     */
    private boolean hasRated;
    private AppCompatImageView serverIcon;

    /**
     * Reports whether any interstitial source already holds an ad, checking the
     * TESTSPEED_AD_ENABLE switch first and then four sources in order; it only queries readiness
     * and takes no ad, so the speed-test button can decide whether to show the loading overlay.
     */
    private boolean hasTestSpeedAd() {
        if (!Settings.getBoolean("TESTSPEED_AD_ENABLE", true)) return false;
        if (TestSpeedInterstitialAdManager.getInstance().isAdLoaded()) return true;
        if (ConnectInterstitialAdManager.getInstance().isAdLoaded()) {
            return true;
        }
        if (InterstitialAdLoader.getInstance().isAdReady()) {
            return true;
        }
        if (InterstitialAdPreloader.getInstance().isAdReady()) {
            return true;
        }
        return false;
    }

    /**
     * Fills the ad card from the first source that is ready: on platform 1 the shared banner view,
     * otherwise a native ad from five holders in priority order, each read through its take or
     * consume call, or read and then cleared. Nothing is added when con_page_enable is off or no
     * source is ready.
     */
    private void showResultAd() {
        if (!Settings.getBoolean("con_page_enable", true)) {
            return;
        }
        if (Settings.getAdPlatform() == 1) {
            // applovin max
            if (AdManager.getInstance().isBannerReady()) {
                addMaxAdView(AdManager.getInstance().getBannerView());
            }
        } else {
            // admob
            if (NativeAdManager.getInstance().getAd() != null && !NativeAdManager.getInstance().loading) {
                addNativeAdView(NativeAdManager.getInstance().getAd());
                NativeAdManager.getInstance().clearAd();
            } else if (TestSpeedResultNativeAdManager.getInstance().isAdReady()) {
                addNativeAdView(TestSpeedResultNativeAdManager.getInstance().takeNativeAd());
            } else if (NativeAdLoader.getInstance().isAdReady()) {
                addNativeAdView(NativeAdLoader.getInstance().consumeAd());
            } else if (HotStartNativeAdLoader.getInstance().isAdReady()) {
                // These last two branches null-check the returned ad before attaching it.
                UnifiedNativeAd ad = HotStartNativeAdLoader.getInstance().consumeAd();
                if (ad != null) addNativeAdView(ad);
            } else if (ResultNativeAdHolder.getInstance().hasAd()) {
                UnifiedNativeAd ad = ResultNativeAdHolder.getInstance().takeAd();
                if (ad != null) addNativeAdView(ad);
            }
        }
    }

    /**
     * Starts loading the interstitial that finish() may show, gated by con_page_back_enable, which
     * defaults to false. A load starts when no ad is held or when no load is in progress, so only
     * with an ad held and loading true is nothing requested.
     */
    private void loadBackAd() {
        if (Settings.getBoolean("con_page_back_enable", false)) {
            if (app.ads.AdManager.getInstance().interstitialAd == null || !app.ads.AdManager.getInstance().loading) {
                app.ads.AdManager.getInstance().loadInterstitial();
            }
        }
    }

    private void bindStars() {
        star1 = findViewById(R.id.iv_score1);
        star2 = findViewById(R.id.iv_score2);
        star3 = findViewById(R.id.iv_score3);
        star4 = findViewById(R.id.iv_score4);
        star5 = findViewById(R.id.iv_score5);
    }

    /**
     * Uses the country flag only when one exists for the profile's country code and the profile
     * name differs from the default server name string; otherwise the default icon. The name text
     * is left unchanged when the profile name is empty.
     */
    private void bindServer() {
        serverIcon = findViewById(R.id.server_icon);
        Drawable drawable = CountryFlags.getFlagDrawable(this, VpnManager.getInstance().getProfile().countryCode);

        if (drawable != null && !BaseApplication.getInstance().getString(R.string.server_name_default).equals(VpnManager.getInstance().getProfile().name)) {
            serverIcon.setImageDrawable(drawable);
        } else {
            serverIcon.setImageDrawable(CountryFlags.getDrawableById(this, R.drawable.icon_default));
        }
        if (!TextUtils.isEmpty(VpnManager.getInstance().getProfile().name)){
            TextView countryNameText = findViewById(R.id.country_name);
            countryNameText.setText(VpnManager.getInstance().getProfile().name);
        }
    }

    /**
     * Binds click targets and ad containers, fills the server and star views, preloads one more
     * ad, and starts the timer; it must run before the other onCreate steps because they read
     * adCard, adLayout and the star fields.
     */
    private void initViews() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.test_speed).setOnClickListener(this);
        adLayout = findViewById(R.id.ad_layout);
        adCard = findViewById(R.id.ad);

        bindServer();
        bindStars();

        // Preloading needs both the RELIVE_ENABLE switch and AdEventLogger.isEnabled(); the loader
        // then follows the platform and, off platform 1, the hot-start type: 0 uses
        // HotStartNativeAdLoader, 1 InterstitialAdPreloader, any other value AppOpenAdLoader.
        if (Settings.getBoolean("RELIVE_ENABLE", true)) {
            if (AdEventLogger.isEnabled()) {
                if (Settings.getAdPlatform() == 1) {
                    SimpleInterstitialAdLoader.getInstance().load(null);
                } else {
                    if (Settings.getAdOpenTypeHotstart() == 0) {
                        HotStartNativeAdLoader.getInstance().load(null);
                    } else if (Settings.getAdOpenTypeHotstart() == 1) {
                        InterstitialAdPreloader.getInstance().load(null);
                    } else {
                        AppOpenAdLoader.getInstance().preload();
                    }
                }
            }
        }
        // The base is set to now, so minutes works out to 0 and the format becomes "00:%s"; the
        // chronometer fills %s with its elapsed MM:SS text, so ten seconds in it reads 00:00:10.
        Chronometer chronometer = findViewById(R.id.timer);
        chronometer.setBase(SystemClock.elapsedRealtime());
        int minutes = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
        chronometer.setFormat("0" + String.valueOf(minutes) + ":%s");
        chronometer.start();
    }

    /**
     * Adds the banner to the ad card at full width and reveals the card; a null view leaves the
     * card as it was.
     */
    private void addMaxAdView(MaxAdView maxAdView) {
        if (maxAdView != null) {
            adCard.addView(maxAdView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            adCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the native layout, lets AdEventLogger bind the ad's assets into it, then adds it at
     * full width and reveals the card; with a null ad the inflated view is dropped and the card
     * stays as it was.
     */
    private void addNativeAdView(UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.con_page_nativead_layout, null);
        if (unifiedNativeAd != null) {
            AdEventLogger.populateNativeAdView(unifiedNativeAd, adView);
            adCard.addView(adView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            adCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a full-screen interstitial when CONNECTED_ENABLE is on and the app is in the
     * foreground. On the AdMob path it shows the first ready ad of five sources and returns true;
     * the Max path shows its ad without setting the result, so it returns false there.
     */
    private boolean showConnectedAd() {
        boolean showed = false;
        if (!Settings.getBoolean("CONNECTED_ENABLE", true)) return false;
        if (!BaseApplication.getInstance().activityTracker.inForeground) {
            return showed;
        }
        if (Settings.getAdPlatform() == 1) {
            // applovin max
            if (AdManager.getInstance().isConnectInterstitialReady()) {
                AdManager.getInstance().getConnectInterstitial().showAd();
            }
        } else {
            // admob
            if (ConnectInterstitialAdManager.getInstance().isAdLoaded()) {
                // ConnectInterstitialAdManager and InterstitialAdManager hand out their ad through
                // getAd(), while the other three sources are read through takeAd().
                ConnectInterstitialAdManager.getInstance().getAd().show();
                showed = true;
            } else if (InterstitialAdLoader.getInstance().isAdReady()) {
                InterstitialAdLoader.getInstance().takeAd().show();
                showed = true;
            } else if (TestSpeedInterstitialAdManager.getInstance().isAdLoaded()) {
                TestSpeedInterstitialAdManager.getInstance().takeAd().show();
                showed = true;
            } else if (InterstitialAdPreloader.getInstance().isAdReady()) {
                InterstitialAdPreloader.getInstance().takeAd().show();
                showed = true;
            } else if (InterstitialAdManager.getInstance().isAdLoaded()) {
                InterstitialAdManager.getInstance().getAd().show();
                showed = true;
            }
        }
        return showed;
    }

    /**
     * Closes the page first, then, if con_page_back_enable is on and the ad requested in
     * loadBackAd has loaded, shows it and drops the reference so it is shown at most once. The
     * close button, the speed-test button and the home item all call this.
     */
    @Override
    public void finish() {
        super.finish();
        if (Settings.getBoolean("con_page_back_enable", false)) {
            if (app.ads.AdManager.getInstance().interstitialAd != null && app.ads.AdManager.getInstance().interstitialAd.isLoaded()) {
                app.ads.AdManager.getInstance().interstitialAd.show();
                app.ads.AdManager.getInstance().interstitialAd = null;
            }
        }
    }

    /**
     * A star tap colors stars up to the tapped one yellow and the rest grey, then animates the
     * tapped star as a scored choice; tapping the third star gives yellow, yellow, yellow, grey,
     * grey. Star taps only reach here after animateStar's delayed step registers this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_score1) {
            star1.setImageResource(R.drawable.vpn_star_yellow);
            star2.setImageResource(R.drawable.vpn_star_grey);
            star3.setImageResource(R.drawable.vpn_star_grey);
            star4.setImageResource(R.drawable.vpn_star_grey);
            star5.setImageResource(R.drawable.vpn_star_grey);
            animateStar(star1, true);
        } else if (id == R.id.iv_score2) {
            star1.setImageResource(R.drawable.vpn_star_yellow);
            star2.setImageResource(R.drawable.vpn_star_yellow);
            star3.setImageResource(R.drawable.vpn_star_grey);
            star4.setImageResource(R.drawable.vpn_star_grey);
            star5.setImageResource(R.drawable.vpn_star_grey);
            animateStar(star2, true);
        } else if (id == R.id.iv_score3) {
            star1.setImageResource(R.drawable.vpn_star_yellow);
            star2.setImageResource(R.drawable.vpn_star_yellow);
            star3.setImageResource(R.drawable.vpn_star_yellow);
            star4.setImageResource(R.drawable.vpn_star_grey);
            star5.setImageResource(R.drawable.vpn_star_grey);
            animateStar(star3, true);
        } else if (id == R.id.iv_score4) {
            star1.setImageResource(R.drawable.vpn_star_yellow);
            star2.setImageResource(R.drawable.vpn_star_yellow);
            star3.setImageResource(R.drawable.vpn_star_yellow);
            star4.setImageResource(R.drawable.vpn_star_yellow);
            star5.setImageResource(R.drawable.vpn_star_grey);
            animateStar(star4, true);
        } else if (id == R.id.iv_score5) {
            star1.setImageResource(R.drawable.vpn_star_yellow);
            star2.setImageResource(R.drawable.vpn_star_yellow);
            star3.setImageResource(R.drawable.vpn_star_yellow);
            star4.setImageResource(R.drawable.vpn_star_yellow);
            star5.setImageResource(R.drawable.vpn_star_yellow);
            animateStar(star5, true);
            // Five stars are also recorded in the fivestar setting before AppUtils.rateApp() is
            // called.
            Settings.setBoolean("fivestar", true);
            AppUtils.rateApp();
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.test_speed) {
            // When an interstitial is ready the loading overlay stays for 1000 ms before the speed
            // test opens; otherwise it opens at once. Both paths finish this page, which can
            // trigger the back interstitial in finish().
            if (hasTestSpeedAd()) {
                findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                adLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.loading_layout).setVisibility(View.GONE);
                        Intent intent = new Intent(ConnectResultActivity.this, TestSpeedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            } else {
                startActivity(new Intent(this, TestSpeedActivity.class));
                finish();
            }
        }
    }

    /**
     * Steps run in a fixed order: views are bound first because each later call reads the fields
     * they set, the interstitial is tried before the ad card is filled, and the star run begins
     * last with star1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_succ);
        initViews();
        showConnectedAd();
        showResultAd();
        loadBackAd();
        animateStar(star1, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the ad layout is visible, back is consumed and never closes the page; it hides the
        // layout and restarts the star run only when Settings.isAdCanBack() allows it and no star
        // was tapped. Once the layout is hidden, back gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
            if (Settings.isAdCanBack() && !hasRated) {
                animateStar(star1, false);
                adLayout.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the page through finish(), so it takes the same back-ad path as the
        // close button; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Animates a star; without a score it lights the next star in turn and enables the star clicks afterwards.
    public void animateStar(ImageView view, boolean hasScore) {
        // A chosen score marks the page rated, so back no longer restarts the run over it.
        if (hasScore) hasRated = true;

        // Every call, scored or not, sets star1 yellow first, so star1 stays lit while later stars
        // animate.
        star1.setImageResource(R.drawable.vpn_star_yellow);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.star_show);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final int id = view.getId();
                // In an unscored run each star's end lights and animates the next, star1 through
                // star5, and star5's end greys all five and stops the chain; a scored animation
                // ends with no further change.
                if (!hasScore) {
                    if (id == R.id.iv_score1) {
                        star2.setImageResource(R.drawable.vpn_star_yellow);
                        animateStar(star2, false);

                    } else if (id == R.id.iv_score2) {
                        star3.setImageResource(R.drawable.vpn_star_yellow);
                        animateStar(star3, false);

                    } else if (id == R.id.iv_score3) {
                        star4.setImageResource(R.drawable.vpn_star_yellow);
                        animateStar(star4, false);

                    } else if (id == R.id.iv_score4) {
                        star5.setImageResource(R.drawable.vpn_star_yellow);
                        animateStar(star5, false);

                    } else if (id == R.id.iv_score5) {
                        star1.setImageResource(R.drawable.vpn_star_grey);
                        star2.setImageResource(R.drawable.vpn_star_grey);
                        star3.setImageResource(R.drawable.vpn_star_grey);
                        star4.setImageResource(R.drawable.vpn_star_grey);
                        star5.setImageResource(R.drawable.vpn_star_grey);

                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Every call posts this 1400 ms step, so during the run the listeners are set again for
        // each star; scored calls post it too but skip the registration. Until the first step
        // runs, star taps are not handled.
        adLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasScore) {
                    star1.setOnClickListener(ConnectResultActivity.this);
                    star2.setOnClickListener(ConnectResultActivity.this);
                    star3.setOnClickListener(ConnectResultActivity.this);
                    star4.setOnClickListener(ConnectResultActivity.this);
                    star5.setOnClickListener(ConnectResultActivity.this);
                }
            }
        }, 1400);

        // The animation starts only after its listener and the delayed step are in place.
        view.startAnimation(anim);
    }
}
