/*
 * Acts as the launch screen: on first run it shows the privacy policy with a start button, and
 * afterwards it shows a splash that may display an interstitial before opening HomeActivity. The
 * splash path races a timeout, the interstitial load result, the ad's close or display failure and
 * the back key, and goToHome lets only the first of them navigate. interstitialShown stops the
 * timeout once an ad is on screen, and a minimum 3-second splash is kept when the load fails
 * early. It also records itself in BaseApplication and AdManager, so other screens can reach an
 * activity through them.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.alvalix.vpn.ad.AppStateHolder;
import com.alvalix.vpn.base.BaseActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.ads.AdEventLogger;
import app.ads2.AdLoadListener;
import app.ads2.AdManager;
import app.ads2.InterstitialAdPool;
import app.prefs.Settings;

public class GuidePolicyActivity extends BaseActivity implements AppStateHolder.Listener {
    private View splashLayout;
    private long startTime;

    private boolean interstitialShown = false;

    private boolean navigated = false;

    private boolean backDisabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().currentActivity = this;
        AdManager.getInstance().activity = this;
        // The AppLovin SDK is initialized here only when the stored ad platform is 1, with an
        // empty callback, so loading does not wait for it.
        if (Settings.getAdPlatform()==1){
            AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
            AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                }
            } );
        }
        if (Settings.getBoolean("privacy_policy", false)) {
            setContentView(R.layout.activity_guide_policy_ad);
            splashLayout = findViewById(R.id.splash_layout);
            // An ad is tried only when logging is enabled, the splash is enabled and the step
            // counter is not a multiple of the step; with the default step of 3, a counter of 3
            // skips the ad and is reset to 1.
            if (AdEventLogger.isEnabled() && Settings.getBoolean("SPLASH_ENABLE", true) && Settings.getInt("SPLASH_AD_STEP_CURRENT", 1) % Settings.getInt("SPLASH_AD_STEP", 3) != 0) {
                showSplashAd();
            } else {
                if (Settings.getInt("SPLASH_AD_STEP_CURRENT", 1) % Settings.getInt("SPLASH_AD_STEP", 3) == 0) {
                    Settings.setInt("SPLASH_AD_STEP_CURRENT", 1);
                }
                // Without an ad the splash stays for a fixed 3 seconds before opening the home
                // screen.
                findViewById(R.id.imageView3).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToHome();
                    }
                }, 3000L);
            }
        } else {
            setContentView(R.layout.activity_guide_policy);
            setupPolicyText();
        }
    }

    /**
     * Several paths lead here: the timeout, a failed load, the ad closing or failing to show and
     * the back key. The navigated flag lets only the first one open HomeActivity.
     */
    private synchronized void goToHome() {
        if (navigated) {
            return;
        }
        // AppStateHolder's listener, activity and resumed state are cleared before leaving, so
        // nothing keeps calling back into this finished activity.
        AppStateHolder.getInstance().resumed = false;
        AppStateHolder.getInstance().listener = null;
        AppStateHolder.getInstance().activity = null;
        navigated = true;
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void showSplashAd() {
        ((AVLoadingIndicatorView) findViewById(R.id.loading)).show();
        // startTime lets onLoadFailed keep the splash up for at least 3 seconds in total.
        startTime = System.currentTimeMillis();
        loadInterstitial();
        // The wait length comes from Settings and runs alongside the load, so a slow load ends up
        // on the home screen without an ad.
        findViewById(R.id.imageView3).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once an interstitial is on screen, the timeout does nothing and onAdHidden (or
                // onAdDisplayFailed) moves on instead.
                if (interstitialShown) {
                    return;
                }

                goToHome();
            }
        }, Settings.getSplashAdWaitTime());
    }

    private void setupPolicyText() {
        TextView textView = findViewById(R.id.tv_privacy);

        // Only this button stores the policy as accepted, so leaving the screen another way shows
        // the policy again on the next launch.
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuidePolicyActivity.this, HomeActivity.class);
                startActivity(intent);
                GuidePolicyActivity.this.finish();
                Settings.setBoolean("privacy_policy", true);
            }
        });

        String content = getString(R.string.policy_tips);
        SpannableString stbuilder = new SpannableString(content);

        //监听 ————>特殊文字变色点击事件
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(GuidePolicyActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF2787FF"));
                ds.setUnderlineText(true);   //设置文字是否浮现下划线
            }
        };
        // The span covers the whole policy_tips string, so any tap on that text opens
        // PrivacyPolicyActivity.
        stbuilder.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);
        // The link text is appended after a space, keeping whatever text the layout already put in
        // the view.
        textView.append(" ");
        textView.append(stbuilder);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps; the transparent
        // highlight hides the tap flash.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//点击事件
    }

    private void loadInterstitial() {
        InterstitialAdPool.getInstance().preload(new AdLoadListener() {
            @Override
            public void onLoadFailed() {
                long stayTime = System.currentTimeMillis() - startTime;
                // For example, a failure after 1200 ms waits another 1800 ms, while a failure
                // after 3 seconds opens the home screen at once.
                if (stayTime < 3000) {
                    findViewById(R.id.imageView3).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToHome();
                        }
                    }, 3000 - stayTime);
                } else {
                    goToHome();
                }
            }

            @Override
            public void onLoaded() {
                // If the timeout or back key already navigated, a late ad is not shown.
                if (navigated)
                    return;
                // The flag is set before showAd, so a timeout firing while the ad is on screen
                // does nothing.
                interstitialShown = true;
                MaxInterstitialAd maxInterstitialAd = InterstitialAdPool.getInstance().takeAd();
                maxInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        goToHome();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        goToHome();
                    }
                });
                maxInterstitialAd.showAd();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key is never passed to super; it only triggers goToHome, and only when Settings
        // allows it and the splash layout is visible.
        if (Settings.isAdCanBack()) {
            if (splashLayout != null && splashLayout.getVisibility() == View.VISIBLE && !backDisabled) {
                goToHome();
            }
        }
    }
}
