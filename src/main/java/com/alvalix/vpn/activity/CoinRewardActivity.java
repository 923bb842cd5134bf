/*
 * Runs the coin rewards screen: it shows the coin balance and fast-server expiry, lets the user
 * earn coins from a rewarded video (500) or an interstitial image task (100), and lets them spend
 * coins on fast-server time (500 once, or 2000 repeatedly). Each ad path branches on
 * Settings.getAdPlatform(): value 1 uses AppLovin MAX objects, and any other value uses Google
 * Mobile Ads objects. Rewards go through AppUtils.addCoins, then refreshCoins, then one shared
 * EarnDialog that can carry a banner. The banner fields, bannerLoaded and dialogHasBanner form one
 * hand-off cycle: a loaded banner is given to the dialog and a replacement load starts at once.
 */
package com.alvalix.vpn.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.alvalix.vpn.ad.InterstitialAdManager;
import com.alvalix.vpn.ad.RewardedAdManager;
import com.alvalix.vpn.base.BaseActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.alvalix.vpn.view.CoinsTipsDialog;
import com.alvalix.vpn.view.EarnDialog;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import app.prefs.Settings;
import app.ads.AppUtils;
import app.ads2.AdManager;
import app.ads2.SimpleInterstitialAdLoader;
import app.ads2.RewardedAdLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles clicks on all its task, exchange and navigation views itself; onClick dispatches by view
 * id.
 */
public class CoinRewardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True once the banner currently held in adView or maxAdView has finished loading; cleared
     * each time loadBannerAd starts a new one.
     */
    private boolean bannerLoaded;
    private AdView adView;
    /**
     * Each loadBannerAd call builds only the banner of the active platform, so these fields point
     * at the newest banner, not at one already handed to the dialog.
     */
    private MaxAdView maxAdView;
    /**
     * Created lazily on the first reward and reused afterwards, so its dismiss listener is
     * attached only once.
     */
    private EarnDialog rewardDialog;
    /**
     * When true, taps on task1 (video) or task5 (image) return without doing anything.
     */
    private boolean videoCoolingDown;
    private boolean imageCoolingDown;
    /**
     * Once true, showInterstitialAd does nothing, so leaving after a reward task brings no further
     * interstitial.
     */
    private boolean adShown;
    /**
     * Whether the dialog currently holds a banner; keeps a late banner load from attaching a
     * second one, and is cleared on dismiss and before each showEarned.
     */
    private boolean dialogHasBanner;
    /**
     * Reset before each rewarded video and set by the reward callbacks; read when the video closes
     * to choose between granting coins and showing a toast.
     */
    private boolean rewardEarned;

    /**
     * Starts the first banner load before building the task cards, so a banner may already be
     * ready by the first reward.
     */
    private void setupTasks() {
        loadBannerAd();

        FrameLayout task1 = findViewById(R.id.task1);
        ((ImageView) task1.findViewById(R.id.coin1)).setImageResource(R.drawable.video);

        FrameLayout task5 = findViewById(R.id.task5);
        ((ImageView) task5.findViewById(R.id.coin1)).setImageResource(R.drawable.image);

        FrameLayout task2 = findViewById(R.id.task2);
        ((ImageView) task2.findViewById(R.id.coin1)).setImageResource(R.drawable.zhuanpan);
        task2.findViewById(R.id.desc).setVisibility(View.GONE);
        ((TextView) task2.findViewById(R.id.title)).setText(R.string.play_gcoins_wheel);

        FrameLayout task3 = findViewById(R.id.task3);
        ((ImageView) task3.findViewById(R.id.coin1)).setImageResource(R.drawable.wheel);
        task3.findViewById(R.id.desc).setVisibility(View.GONE);
        ((TextView) task3.findViewById(R.id.title)).setText(R.string.play_lucky_wheel);

        // All clickable views share this activity as listener; onClick tells them apart by id.
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.exchange1).setOnClickListener(this);
        findViewById(R.id.exchange2).setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);
        findViewById(R.id.more_text).setOnClickListener(this);
        findViewById(R.id.task1).setOnClickListener(this);
        findViewById(R.id.task2).setOnClickListener(this);
        findViewById(R.id.task3).setOnClickListener(this);
        findViewById(R.id.task5).setOnClickListener(this);
        findViewById(R.id.tishi).setOnClickListener(this);

        // The tips dialog appears only on the first visit; the flag is stored right after showing
        // it.
        if(!Settings.getBoolean("HAS_SHOW_GCOINS_TIPS", false)) {
            new CoinsTipsDialog(this).show();
            Settings.setBoolean("HAS_SHOW_GCOINS_TIPS", true);
        }
    }

    /**
     * Re-reads COINS and FAST_SERVER_EXPIRED_DATE from Settings on every call, so callers run it
     * after any balance change and on resume.
     */
    private void refreshCoins() {
        ((TextView) findViewById(R.id.coins_text)).setText(AppUtils.formatNumber("" + Settings.getInt("COINS", 0)));

        // A stored expiry of 0 is treated as no fast-server time, so the label is hidden.
        if(Settings.getLong("FAST_SERVER_EXPIRED_DATE", 0) == 0) {
            findViewById(R.id.expired).setVisibility(View.GONE);
        } else {
            findViewById(R.id.expired).setVisibility(View.VISIBLE);
            if(AppUtils.isFastServerExpired()) {
                ((TextView) findViewById(R.id.expired)).setText(R.string.expired);
            } else {
                // The stored value is epoch milliseconds, formatted as month-day-year in the
                // default locale and inserted into the expired_on string.
                Date date = new Date(Settings.getLong("FAST_SERVER_EXPIRED_DATE", 0));
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                ((TextView) findViewById(R.id.expired)).setText(String.format(getString(R.string.expired_on), sdf.format(date)));
            }
        }
    }

    /**
     * Shows a ready MAX rewarded ad and grants 500 coins when it is hidden, but only if a reward
     * callback fired while it was up.
     */
    private void showMaxRewardedVideo(MaxRewardedAd rewardedAd) {
        rewardEarned = false;
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Application-wide flag that stays true while the full-screen ad is visible.
                BaseApplication.getInstance().adShowing = true;
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                BaseApplication.getInstance().adShowing = false;
                if(rewardEarned) {
                    AppUtils.addCoins(500);
                    refreshCoins();
                    // Same lazy dialog setup as the other reward paths: create once, and clear
                    // dialogHasBanner whenever the user dismisses it.
                    if(rewardDialog == null) {
                        rewardDialog = new EarnDialog(CoinRewardActivity.this);
                        rewardDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogHasBanner = false;
                            }
                        });
                    }
                    // Cleared before showing so the banner logic below and any pending banner load
                    // treat the dialog as empty.
                    dialogHasBanner = false;
                    rewardDialog.showEarned(500, CoinRewardActivity.this);

                    // If a banner is already loaded, it goes to the dialog and a replacement load
                    // starts, since maxAdView now belongs to the dialog. If not, the banner's
                    // onAdLoaded does this hand-off later while the dialog is still showing.
                    if(bannerLoaded) {
                        dialogHasBanner = true;
                        rewardDialog.setAdView(maxAdView);
                        loadBannerAd();
                    }
                } else {
                    Toast.makeText(CoinRewardActivity.this, R.string.video_note, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                // Completion and the explicit reward callback both only set the flag, so coins are
                // added once, in onAdHidden.
                rewardEarned = true;
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                rewardEarned = true;
            }
        });
        rewardedAd.showAd();
        // The cool-down base is stamped when the show starts, not when the reward is granted.
        Settings.setLong("VIDEO_COOL_DOWN_BASE", System.currentTimeMillis());
    }

    /**
     * AdMob counterpart of showMaxRewardedVideo with the same 500-coin flow; the callback passed
     * to show() takes the place of a separate listener.
     */
    private void showAdMobRewardedVideo(RewardedAd rewardedAd) {
        rewardEarned = false;
        rewardedAd.show(CoinRewardActivity.this, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
                BaseApplication.getInstance().adShowing = true;
            }

            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                BaseApplication.getInstance().adShowing = false;
                if(rewardEarned) {
                    AppUtils.addCoins(500);
                    refreshCoins();
                    if(rewardDialog == null) {
                        rewardDialog = new EarnDialog(CoinRewardActivity.this);
                        rewardDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogHasBanner = false;
                            }
                        });
                    }
                    dialogHasBanner = false;
                    rewardDialog.showEarned(500, CoinRewardActivity.this);

                    if(bannerLoaded) {
                        dialogHasBanner = true;
                        // Hands the AdMob banner to the dialog; loadBannerAd then replaces adView
                        // with a new instance.
                        rewardDialog.setAdView(adView);
                        loadBannerAd();
                    }
                } else {
                    Toast.makeText(CoinRewardActivity.this, R.string.video_note, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Only this callback sets the flag; if the ad closes without it,
                // onRewardedAdClosed shows the video_note toast instead of granting coins.
                rewardEarned = true;
            }
        });
        Settings.setLong("VIDEO_COOL_DOWN_BASE", System.currentTimeMillis());
    }

    /**
     * Grants 100 coins for the image task, stamping IMAGE_COOL_DOWN_BASE first; called when the
     * interstitial closes or from onActivityResult.
     */
    private void showImageReward() {
        Settings.setLong("IMAGE_COOL_DOWN_BASE", System.currentTimeMillis());
        AppUtils.addCoins(100);
        refreshCoins();
        if(rewardDialog == null) {
            rewardDialog = new EarnDialog(CoinRewardActivity.this);
            rewardDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogHasBanner = false;
                }
            });
        }
        dialogHasBanner = false;
        rewardDialog.showEarned(100, CoinRewardActivity.this);

        if(bannerLoaded) {
            dialogHasBanner = true;
            // Picks the banner of the active platform, matching the field that loadBannerAd filled
            // in.
            rewardDialog.setAdView(Settings.getAdPlatform() == 1 ? maxAdView : adView);
            loadBannerAd();
        }
    }

    /**
     * Shows a full-screen ad on leaving, unless an ad was already shown here. Platform 1 uses the
     * MAX interstitial only if it reports ready; otherwise the AdMob interstitial is shown if one
     * exists, and adShown is set.
     */
    private void showInterstitialAd() {
        if(!adShown) {
            if(Settings.getAdPlatform() == 1) {
                if(AdManager.getInstance().isInterstitialReady()) {
                    AdManager.getInstance().getInterstitialAd().showAd();
                }
            } else {
                InterstitialAd interstitialAd = app.ads.AdManager.getInstance().getInterstitial();
                if(interstitialAd != null) {
                    adShown = true;
                    interstitialAd.show();
                }
            }
        }
    }
    /**
     * Anchored adaptive banner at three quarters of the screen width in dp; for example 1080 px
     * wide at density 3.0 gives 810 px, and 810 / 3.0 = 270 dp.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        double widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        double adWidthPixels = widthPixels * 0.75;
        int adWidth = (int) ((float) adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize (this, adWidth);
    }

    /**
     * Resolves img tags in the exchange labels, whose src holds a drawable resource id as decimal
     * text, as built in setupExchangeButtons.
     */
    private Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // A src that is not an integer makes parseInt throw NumberFormatException.
                int id;

                // the image source is a drawable resource id
                id = Integer.parseInt(source);

                // Html.fromHtml needs explicit bounds; the intrinsic size draws the icon at its
                // own dimensions.
                Drawable d = getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
    }

    /**
     * Builds and loads a fresh banner for the active platform, overwriting the field; a view
     * already given to the dialog stays with it.
     */
    private void loadBannerAd() {
        bannerLoaded = false;
        if(Settings.getAdPlatform() == 1) {
            maxAdView = new MaxAdView(Settings.getMaxHomeAdId(),this);
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    bannerLoaded = true;
                    // If the dialog is already up with no banner, this load finished after
                    // showEarned: attach it now and start the next load, so the field again holds
                    // a banner not in the dialog. The dialogHasBanner check stops this from
                    // repeating on later loads.
                    if(rewardDialog != null && rewardDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        rewardDialog.setAdView(maxAdView);
                        loadBannerAd();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }
            });

            // Height comes from the banner_height dimension, read through the AdManager
            // singleton's activity; width fills the parent.
            int height = AdManager.getInstance().activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
            maxAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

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
                    bannerLoaded = true;
                    if(rewardDialog != null && rewardDialog.isShowing() && !dialogHasBanner) {
                        dialogHasBanner = true;
                        rewardDialog.setAdView(adView);
                        loadBannerAd();
                    }
                }
            });
            // The size is set before loadAd, using the adaptive width from getBannerAdSize.
            adView.setAdSize(getBannerAdSize());
            adView.loadAd(adRequest);
        }
    }

    /**
     * Renders the two exchange cards: the 500-coin one-day card only until HAS_EXCHANGE_1_DAY is
     * set, and the 2000-coin card always. Each cost label is HTML with a coloured number and an
     * inline coin image resolved by createImageGetter.
     */
    @SuppressLint("StringFormatMatches")
    private void setupExchangeButtons() {
        refreshCoins();

        if(Settings.getBoolean("HAS_EXCHANGE_1_DAY", false)) {
            findViewById(R.id.exchange1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.exchange1).setVisibility(View.VISIBLE);
            findViewById(R.id.exchange1).findViewById(R.id.new_user_tip).setVisibility(View.VISIBLE);
            // R.drawable.small_coin is concatenated as its integer id, which the image getter
            // parses back into a resource id.
            String html = getString(R.string.consume_gcoins) + " <font color='#FFC400'>500</font> <img src='" + R.drawable.small_coin + "'>";
            ((TextView) (findViewById(R.id.exchange1).findViewById(R.id.consume))).setText(Html.fromHtml(html, createImageGetter(), null));
            ((TextView) (findViewById(R.id.exchange1).findViewById(R.id.exchange_title))).setText(String.format(getString(R.string.unblock_day), 1));
        }

        String html = getString(R.string.consume_gcoins) + " <font color='#FFC400'>2000</font> <img src='" + R.drawable.small_coin + "'>";
        ((TextView) (findViewById(R.id.exchange2).findViewById(R.id.consume))).setText(Html.fromHtml(html, createImageGetter(), null));
        ((TextView) (findViewById(R.id.exchange2).findViewById(R.id.exchange_title))).setText(String.format(getString(R.string.unblock_day), 1));
    }

    /**
     * Any result for request code 1 grants the image reward, whatever resultCode or data hold.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            showImageReward();
        }
    }

    @Override
    public void onBackPressed() {
        // Tries the interstitial before the activity is popped.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preloads interstitial and rewarded ads for the active platform before building the UI,
        // so they may be ready by the time a task is tapped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_reward_activity);
        if(Settings.getAdPlatform() == 1) {
            SimpleInterstitialAdLoader.getInstance().load(null);
            RewardedAdLoader.getInstance().load(null);
        } else {
            InterstitialAdManager.getInstance().load(null);
            RewardedAdManager.getInstance().load(null);
        }
        setupTasks();
        setupExchangeButtons();
    }

    @Override
    protected void onResume() {
        // Balance and expiry can change in the wheel or exchange screens started from here, so
        // they are re-read on each return.
        super.onResume();
        refreshCoins();
    }

    @Override
    public void onClick(View v) {
        // Close shows the interstitial first, then finishes.
        if (v.getId() == R.id.close) {
            showInterstitialAd();
            finish();
        } else if (v.getId() == R.id.more_text || v.getId() == R.id.exchange) {
            startActivity(new Intent(this, MoreExchangeA.class));
        } else if (v.getId() == R.id.exchange1) {
            // purchaseFastServer reports whether the purchase went through; only then is the flag
            // stored, so setupExchangeButtons also hides this card on later visits.
            if (AppUtils.purchaseFastServer(500)) {
                Settings.setBoolean("HAS_EXCHANGE_1_DAY", true);
                findViewById(R.id.exchange1).setVisibility(View.GONE);
                refreshCoins();
            }
        } else if (v.getId() == R.id.exchange2) {
            // This exchange has no one-time flag, so it can be repeated as long as the purchase
            // succeeds.
            if (AppUtils.purchaseFastServer(2000)) {
                refreshCoins();
            }
        } else if (v.getId() == R.id.task1) {
            if(videoCoolingDown) {
                return;
            }
            // If no rewarded ad is ready, a new load is requested and a toast says none is
            // available; the tap does nothing else.
            if(Settings.getAdPlatform() == 1) {
                if(AdManager.getInstance().isRewardedReady()) {
                    // Set before the video so leaving afterwards skips the interstitial.
                    adShown = true;
                    showMaxRewardedVideo(AdManager.getInstance().getRewardedAd());
                } else {
                    RewardedAdLoader.getInstance().load(null);
                    Toast.makeText(CoinRewardActivity.this, R.string.no_reward_video, Toast.LENGTH_LONG).show();
                }
            } else {
                RewardedAd rewardedAd = app.ads.AdManager.getInstance().getRewarded();
                if(rewardedAd != null) {
                    adShown = true;
                    showAdMobRewardedVideo(rewardedAd);
                } else {
                    RewardedAdManager.getInstance().load(null);
                    Toast.makeText(CoinRewardActivity.this, R.string.no_reward_video, Toast.LENGTH_LONG).show();
                }
            }
        }  else if (v.getId() == R.id.task2) {
            startActivity(new Intent(this, GCoinsWheelActivity.class));
        }  else if (v.getId() == R.id.task3) {
            startActivity(new Intent(this, LuckyWheelActivity.class));
        }   else if (v.getId() == R.id.task5) {
            if(imageCoolingDown) {
                return;
            }
            // The image task shows an interstitial and grants the reward only once it closes.
            if(Settings.getAdPlatform() == 1) {
                if(AdManager.getInstance().isInterstitialReady()) {
                    adShown = true;
                    MaxInterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                    // Replaces the shared MAX interstitial's listener with one whose onAdHidden
                    // calls showImageReward.
                    interstitialAd.setListener(new MaxAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd maxAd) {

                        }

                        @Override
                        public void onAdHidden(MaxAd maxAd) {
                            showImageReward();
                        }

                        @Override
                        public void onAdDisplayed(MaxAd maxAd) {

                        }

                        @Override
                        public void onAdClicked(MaxAd maxAd) {

                        }

                        @Override
                        public void onAdLoadFailed(String s, MaxError maxError) {

                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                        }
                    });
                    interstitialAd.showAd();
                } else {
                    Toast.makeText(CoinRewardActivity.this, R.string.no_reward_image, Toast.LENGTH_LONG).show();
                }
            } else {
                InterstitialAd interstitialAd = app.ads.AdManager.getInstance().getInterstitial();
                if(interstitialAd != null) {
                    adShown = true;
                    interstitialAd.show();
                    // The listener is attached right after show(); its onAdClosed grants the
                    // reward.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            showImageReward();
                        }
                    });
                } else {
                    // Requests a new interstitial so that a later tap may find one ready.
                    InterstitialAdManager.getInstance().load(null);
                    Toast.makeText(CoinRewardActivity.this, R.string.no_reward_image, Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == R.id.tishi) {
            startActivity(new Intent(this, GCoinsRedeemRuleActivity.class));
        }
    }
}
