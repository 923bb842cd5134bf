/*
 * Runs a coin-reward wheel. A button press spends one stored spin, the wheel turns for four
 * seconds, then a weighted random slot is picked, its coin value is added to the stored balance
 * and a result dialog shows it. The spin count and coin balance live in Settings under
 * LUCKY_WHEEL_LEFT_TIMES and COINS, and are read back into the labels on resume. With no spins
 * left, an add-times dialog opens instead, and the result dialog's callback reaches onResult to
 * spin again. A banner is kept preloaded so either dialog can get one at once, and a separate ad
 * fills the bottom layout at creation and on restart.
 */
package com.alvalix.vpn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.alvalix.vpn.ad.NativeAdManager;
import com.alvalix.vpn.base.BaseActivity;
import com.alvalix.vpn.view.AddTimesDialog;
import com.alvalix.vpn.view.EarnRewardDialog;
import com.alvalix.vpn.view.LuckyMonkeyPanelView;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.AdEventLogger;
import app.ads2.AdManager;
import app.prefs.Settings;

import java.util.Random;

public class LuckyWheelActivity extends BaseActivity implements EarnRewardDialog.RewardCallback {

    private LuckyMonkeyPanelView wheelView;
    private EarnRewardDialog resultDialog;
    /**
     * Coin value of each wheel slot, indexed by the slot number passed to stopAt; slots 3 and 7
     * pay nothing.
     */
    private int[] rewardValues = {50,150,300,0,20,100,200, 0};

    private void initViews() {
        wheelView = findViewById(R.id.wheelSurfView1);

        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true spends a stored spin, or opens the add-times dialog when none
                // remain.
                trySpin(true);
            }
        });
    }

    private void addCoins(int coins) {
        // The stored total counts from 0 when unset; calling with 0 only re-reads the total into
        // the coins label.
        Settings.setInt("COINS", Settings.getInt("COINS", 0) + coins);
        ((TextView) findViewById(R.id.coins)).setText("" + Settings.getInt("COINS", 0));
    }

    private RelativeLayout adLayout;
    /**
     * On platform 1 a new MAX banner is created and placed at the bottom only once it has loaded,
     * replacing what was there. Otherwise the cached native ad is taken from NativeAdManager and
     * cleared from it, and if none is cached the layout is left unchanged.
     */
    private void refreshAdView() {
        int platform = Settings.getAdPlatform();
        if (platform == 1) {
            MaxAdView maxAdView = new MaxAdView(Settings.getMaxHomeAdId(), this);
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // refreshAdView also runs from onRestart, so the earlier ad is removed before
                    // the new one is added.
                    adLayout.removeAllViews();
                    adLayout.addView(maxAdView, params);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }
            });
            // The height comes from the banner_height dimension, read through AdManager's activity
            // rather than this one.
            int height = AdManager.getInstance().activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
            maxAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            maxAdView.loadAd();
        } else {
            UnifiedNativeAd nativeAd = null;
            if (NativeAdManager.getInstance().hasAd()) {
                nativeAd = NativeAdManager.getInstance().getAd();
                NativeAdManager.getInstance().clearAd();
            }
            if (nativeAd != null) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.reward_home_nativead_layout, null);
                AdEventLogger.populateNativeAdView(nativeAd, adView);
                adLayout.removeAllViews();
                adLayout.addView(adView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                ));
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateLeftTimes(int add) {
        Settings.setInt("LUCKY_WHEEL_LEFT_TIMES",
                Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3) + add);
        int left = Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
        if (left <= 1) {
            ((TextView) findViewById(R.id.times))
                    .setText(String.format(getString(R.string.time_left), left));
        } else {
            ((TextView) findViewById(R.id.times))
                    .setText(String.format(getString(R.string.times_left), left));
        }
    }

    /**
     * Starts the rotation, then after 4000 ms on the wheel view's handler picks the slot, stops
     * the wheel there, credits the coins and shows the result dialog.
     */
    private void spinWheel() {
        wheelView.startSpin();
        wheelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pick the wheel slot by weighted chance
                // roll is in 1..100. Chances by slot: 2 is 11% (90-100), 6 and 1 are 10% each, 5, 0
                // and 4 are 15% each, and 3 is 24% (1-24). Together that is 100%.
                int roll = new Random().nextInt(100) + 1;
                // Every roll from 1 to 100 matches one branch, so this default is always
                // overwritten. For example, roll 57 falls in 55..69 and picks slot 5, worth 100
                // coins.
                int slot = 0;
                if (roll >= 90) {
                    slot = 2;
                } else if (roll < 90 && roll >= 80) {
                    slot = 6;
                } else if (roll < 80 && roll >= 70) {
                    slot = 1;
                } else if (roll < 70 && roll >= 55) {
                    slot = 5;
                } else if (roll < 55 && roll >= 40) {
                    slot = 0;
                } else if (roll < 40 && roll >= 25) {
                    slot = 4;
                } else if (roll < 25) {
                    slot = 3;
                }
                wheelView.stopAt(slot);
                final int reward = rewardValues[slot];
                addCoins(reward);
                // Built once and reused. Its listener is this activity, so the dialog's callback
                // arrives in onResult.
                if (resultDialog == null) {
                    resultDialog = new EarnRewardDialog(LuckyWheelActivity.this);
                    resultDialog.listener = LuckyWheelActivity.this;
                }
                // Reset dialogHasBanner before showing the dialog. Then either the banner that is
                // already loaded is attached now, or loadBanner's callback attaches the next one when
                // it arrives.
                dialogHasBanner = false;
                resultDialog.showEarned(reward, LuckyWheelActivity.this);
                if (adLoaded) {
                    dialogHasBanner = true;
                    // The banner handed over matches the current platform: maxBannerAd for
                    // platform 1, bannerAd otherwise.
                    resultDialog.setAdView(Settings.getAdPlatform() == 1 ? maxBannerAd : bannerAd);
                    loadBanner();
                }
            }
        }, 4000);
    }

    /**
     * adLoaded is true once the latest banner has finished loading and has not yet gone to a
     * dialog. dialogHasBanner says whether the dialog now on screen already holds a banner.
     */
    private boolean adLoaded;
    private AdView bannerAd;
    private MaxAdView maxBannerAd;
    private boolean dialogHasBanner;

    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner is 75% of the screen width in dp. For example, 1080 px at density
        // 3.0 gives 1080 * 0.75 / 3 = 270 dp.
        int adWidth = (int) ((float) (widthPixels * 0.75) / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private AddTimesDialog addTimesDialog;

    /**
     * Does nothing while the wheel spins. With updateTimes true and no spins left it opens the
     * add-times dialog and gives it a ready banner. Otherwise it spins, and it spends one spin
     * only when updateTimes is true, so onResult can pass false to spin for free.
     */
    private void trySpin(boolean updateTimes) {
        if (wheelView.isSpinning()) {
            return;
        }

        if (updateTimes && Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3) <= 0) {
            if (addTimesDialog == null) {
                addTimesDialog = new AddTimesDialog(this);
                addTimesDialog.wheelType = 3;
            }
            dialogHasBanner = false;
            addTimesDialog.show(this);

            if (adLoaded) {
                dialogHasBanner = true;
                addTimesDialog.setBannerAd(Settings.getAdPlatform() == 1 ? maxBannerAd : bannerAd);
                loadBanner();
            }
        } else {
            spinWheel();
            if (updateTimes) {
                updateLeftTimes(-1);
            }
        }
    }

    /**
     * Preloads a banner. adLoaded is cleared at the start and set in the load callback. If a
     * dialog is open and has no banner yet (dialogHasBanner false), the callback gives it this
     * banner and starts the next load, so a loaded banner is never handed out twice.
     */
    private void loadBanner() {
        // Cleared first so that no dialog is handed a banner that is still loading.
        adLoaded = false;

        int platform = Settings.getAdPlatform();
        if (platform == 1) {
            // Each call makes a new view and overwrites the field, so a banner already given to a
            // dialog is no longer reached through this field.
            maxBannerAd = new MaxAdView(Settings.getMaxHomeAdId(), this);
            maxBannerAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    adLoaded = true;
                    // The add-times dialog is checked first, so if both dialogs are showing
                    // without a banner, only it gets this one.
                    if (addTimesDialog != null && addTimesDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        addTimesDialog.setBannerAd(maxBannerAd);
                        loadBanner();
                    } else if (resultDialog != null && resultDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        resultDialog.setAdView(maxBannerAd);
                        loadBanner();
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }
            });
            int height = AdManager.getInstance().activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
            maxBannerAd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            maxBannerAd.loadAd();
        } else {
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(Settings.getHomeAdId());
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;

                    if (addTimesDialog != null && addTimesDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        addTimesDialog.setBannerAd(bannerAd);
                        loadBanner();
                    } else if (resultDialog != null && resultDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        resultDialog.setAdView(bannerAd);
                        loadBanner();
                    }
                }
            });
            // The size must be set before loadAd. It comes from getBannerAdSize, and the unit id
            // is the home ad id.
            bannerAd.setAdSize(getBannerAdSize());
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * adLayout must be found before refreshAdView uses it. The banner preload starts before the
     * spin button is wired, and both labels are filled from stored values.
     */
    private void setupViews() {
        adLayout = findViewById(R.id.ad_layout);
        refreshAdView();

        loadBanner();

        updateLeftTimes(0);
        addCoins(0);

        initViews();
    }

    @Override
    public void onResult(boolean updateTimes) {
        trySpin(updateTimes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_wheel_activity);

        setupViews();
    }

    @Override
    protected void onRestart() {
        // Only the bottom ad is renewed here. The labels are refreshed in onResume, which follows
        // onRestart on each return.
        super.onRestart();
        refreshAdView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLeftTimes(0);
        addCoins(0);
    }
}
