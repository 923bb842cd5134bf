/*
 * Runs a prize wheel that awards coins, with a daily-style spin counter and banner ads shown both
 * on the page and inside the result dialogs. A spin picks a weighted random slot, animates the
 * wheel to it and, when the animation ends, credits that slot's coins to Settings and shows
 * EarnRewardDialog. When no spins are left, AddTimesDialog opens instead, and that dialog's result
 * comes back through onResult to start a spin that may skip the counter. loadBannerAd keeps one
 * preloaded banner ready: whenever a dialog takes it, a new one starts loading, and the adLoaded
 * and dialogHasBanner flags coordinate this between the two dialogs and the load callbacks.
 */
package com.alvalix.vpn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.alvalix.vpn.view.LuckPanLayout;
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

public class GCoinsWheelActivity extends BaseActivity implements EarnRewardDialog.RewardCallback {

    private LuckPanLayout luckPanLayout;
    /**
     * Coin prize per wheel slot, indexed by the slot that startSpin passes to rotateTo, so the two
     * must stay in the same order as the wheel drawing.
     */
    private int prizeValues[] = {50, 150, 300, 0, 20, 100, 200, 0};
    private EarnRewardDialog wheelDialog;
    private AddTimesDialog addTimesDialog;
    private AdView adView;
    private MaxAdView maxAdView;
    private RelativeLayout adLayout;
    /**
     * True once the current banner has finished loading and not yet been handed to a dialog;
     * loadBannerAd resets it each time it starts a new banner.
     */
    private boolean adLoaded = false;
    /**
     * Shared by both dialogs: it records whether the dialog now on screen already got a banner, so
     * a late load callback attaches one only when none is there.
     */
    private boolean dialogHasBanner = false;

    @SuppressLint("StringFormatMatches")
    private void updateTimesLeft(int delta) {
        // The spin count lives in Settings under GCOINS_WHEEL_LEFT_TIMES and defaults to 3 on
        // first use; a delta of 0 only refreshes the label.
        int currentTimes = Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
        currentTimes += delta;
        Settings.setInt("GCOINS_WHEEL_LEFT_TIMES", currentTimes);

        currentTimes = Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
        // Counts of 1 or less, including 0, use the singular time_left string, and larger counts
        // use the plural one.
        if (currentTimes <= 1) {
            TextView times = findViewById(R.id.times);
            times.setText(String.format(getString(R.string.time_left), currentTimes));
        } else {
            TextView times = findViewById(R.id.times);
            times.setText(String.format(getString(R.string.times_left), currentTimes));
        }
    }

    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The banner width is 75% of the screen in dp; for example, 1080 px at density 3 gives 810
        // px, which is 270 dp.
        float width = (float) (widthPixels * 0.75);
        int adWidth = (int) (width / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void startSpin(boolean needCheckTimesLeft) {
        // The counter is checked only when needCheckTimesLeft is true, so spins started through
        // onResult with false neither check nor spend a spin.
        if (needCheckTimesLeft && Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3) <= 0) {
            if (addTimesDialog == null) {
                addTimesDialog = new AddTimesDialog(GCoinsWheelActivity.this);
                addTimesDialog.wheelType = 1;
            }
            dialogHasBanner = false;
            addTimesDialog.show(GCoinsWheelActivity.this);
            // If a banner was preloaded it goes into the dialog at once and a replacement starts
            // loading; otherwise the load callback attaches it later while the dialog is still
            // showing.
            if (adLoaded) {
                dialogHasBanner = true;
                addTimesDialog.setBannerAd(Settings.getAdPlatform() == 1 ? maxAdView : adView);
                loadBannerAd();
            }
        } else {
            // picks the wheel slot; values below 25 keep the default slot
            int point = 3;
            // rate is 1 to 100, so the bands give slot 2 (300 coins) for 90 to 100, slot 6 (200)
            // for 80 to 89, slot 1 (150) for 70 to 79, slot 5 (100) for 55 to 69, slot 0 (50) for
            // 40 to 54 and slot 4 (20) for 25 to 39.
            int rate = new Random().nextInt(100) + 1;
            if (rate >= 90) {
                point = 2;
            } else if (rate < 90 && rate >= 80) {
                point = 6;
            } else if (rate < 80 && rate >= 70) {
                point = 1;
            } else if (rate < 70 && rate >= 55) {
                point = 5;
            } else if (rate < 55 && rate >= 40) {
                point = 0;
            } else if (rate < 40 && rate >= 25) {
                point = 4;
            } else if (rate >= 25) {
                point = 0;
            }

            // The spin is used up before the animation starts, so leaving mid-spin still counts
            // it.
            if (needCheckTimesLeft) {
                updateTimesLeft(-1);
            }

            // The prize is fixed here, before the animation, and the end listener credits this
            // value rather than reading the index it receives.
            final int prize = prizeValues[point];
            luckPanLayout.rotateTo(point, 4000);
            luckPanLayout.setAnimationEndListener(new LuckPanLayout.AnimationEndListener() {
                @Override
                public void onAnimationEnd(int index) {
                    addCoins(prize);
                    if (wheelDialog == null) {
                        wheelDialog = new EarnRewardDialog(GCoinsWheelActivity.this);
                        wheelDialog.listener = GCoinsWheelActivity.this;
                    }
                    dialogHasBanner = false;
                    wheelDialog.showEarned(prize, GCoinsWheelActivity.this);
                    if (adLoaded) {
                        dialogHasBanner = true;
                        wheelDialog.setAdView(Settings.getAdPlatform() == 1 ? maxAdView : adView);
                        loadBannerAd();
                    }
                }
            });
        }
    }

    private void loadBannerAd() {
        // Each call builds a new banner view for the current platform; the view a dialog already
        // holds stays with it.
        adLoaded  = false;
        if (Settings.getAdPlatform() == 1) {
            maxAdView = new MaxAdView(Settings.getMaxHomeAdId(), this);
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    adLoaded = true;
                    // On load the add-times dialog takes priority; handing the banner to a dialog
                    // starts a new load straight away, so one spare banner is kept ready.
                    if (addTimesDialog != null && addTimesDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        addTimesDialog.setBannerAd(maxAdView);
                        loadBannerAd();
                    } else if (wheelDialog != null && wheelDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        wheelDialog.setAdView(maxAdView);
                        loadBannerAd();
                    }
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
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
            // Height comes from AdManager's stored activity, which GuidePolicyActivity sets in its
            // onCreate, so that must have run before this screen.
            int maxadViewHeight = AdManager.getInstance().activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
            maxAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxadViewHeight));
            maxAdView.loadAd();
        } else {
            adView = new AdView(this);
            adView.setAdUnitId(Settings.getHomeAdId());

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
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
                        addTimesDialog.setBannerAd(adView);
                        loadBannerAd();
                    } else if (wheelDialog != null && wheelDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        wheelDialog.setAdView(adView);
                        loadBannerAd();
                    }
                }
            });
            // Only the non-MAX banner uses the adaptive size; the MAX banner keeps its fixed
            // dimension height.
            AdSize adSize = computeAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
    }

    private void initViews() {
        adLayout = findViewById(R.id.ad_layout);
        // The page ad, the dialog banner preload, the spin label and the coin label are all set up
        // before the wheel view is looked up.
        loadAdIntoLayout();
        loadBannerAd();
        updateTimesLeft(0);
        addCoins(0);
        luckPanLayout = findViewById(R.id.wheelSurfView1);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpin(true);
            }
        });
    }

    private void addCoins(int coin) {
        // Coins are stored under COINS, starting at 0; calling with 0 only redraws the balance on
        // screen.
        int currentCoins = Settings.getInt("COINS", 0);
        currentCoins += coin;
        Settings.setInt("COINS", currentCoins);
        TextView coinsText = findViewById(R.id.coins);
        coinsText.setText("" + Settings.getInt("COINS", 0));
    }

    private void loadAdIntoLayout() {
        if (Settings.getAdPlatform() == 1) {
            // This local MAX banner is separate from the maxAdView field used for dialogs, and it
            // replaces the page ad only once it has loaded.
            MaxAdView maxAdView = new MaxAdView(Settings.getMaxHomeAdId(), this);
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    adLayout.removeAllViews();
                    adLayout.addView(maxAdView, new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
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
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
            int maxadViewHeight = AdManager.getInstance().activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
            maxAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxadViewHeight));
            maxAdView.loadAd();
        } else {
            UnifiedNativeAd ad = null;
            // A cached native ad is taken and cleared from NativeAdManager, so each one is shown
            // on one screen only; with none cached the layout keeps its current content.
            if (NativeAdManager.getInstance().hasAd()) {
                ad = NativeAdManager.getInstance().getAd();
                NativeAdManager.getInstance().clearAd();
            }

            if (ad != null) {
                UnifiedNativeAdView view = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.reward_home_nativead_layout, null);
                AdEventLogger.populateNativeAdView(ad, view);
                adLayout.removeAllViews();
                adLayout.addView(view, new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onResult(boolean needCheckTimesLeft) {
        // A result that arrives before initViews has found the wheel view is ignored.
        if (luckPanLayout != null) {
            startSpin(needCheckTimesLeft);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gconis_wheel_activity);
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen swaps in a fresh page ad; the dialog banner is left as it is.
        loadAdIntoLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes both counters on every resume, since other screens may have changed the stored
        // values.
        updateTimesLeft(0);
        addCoins(0);
    }
}
