/*
 * Shows a dialog where the user earns extra plays on one of three wheels by watching ads, keeping
 * each wheel's remaining count in Settings under a key picked by wheelType, read with a default of
 * 3 when unset. The time1 button shows an interstitial and adds one play at once, before the ad
 * appears; the time5 button shows a rewarded ad and adds five plays only when it closes after a
 * reward event. Settings.getAdPlatform() == 1 selects the app.ads2 AdManager and AppLovin MAX ads,
 * and any other value selects the app.ads AdManager and AdMob ads. show(activity) stores the
 * activity that the AdMob rewarded path needs, and setBannerAd() places a banner in the dialog's
 * ad_layout.
 */
package com.alvalix.vpn.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import app.ads.AdManager;
import app.prefs.Settings;

/**
 * 添加游戏次数
 */
public class AddTimesDialog {
    public Dialog dialog;
    private RelativeLayout adLayout;
    private Activity activity;
    // 1 = gold coin wheel, 2 = fruit wheel, 3 = lucky wheel
    public int wheelType = 1;
    /**
     * Set by the reward callbacks and read when the ad closes; each rewarded show resets it first,
     * so a reward from an earlier ad never counts for the next one.
     */
    private boolean rewardGranted = false;

    /**
     * Builds the dialog and wires its buttons but does not display it; show() does that.
     */
    public AddTimesDialog(final Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_times_layout);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.time1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Settings.getAdPlatform() == 1) {
                    MaxInterstitialAd interstitialAd = app.ads2.AdManager.getInstance().getInterstitialAd();
                    if (interstitialAd != null) {
                        // The play is credited before showAd(), whether or not the user watches.
                        // Example: an unset GCOINS_WHEEL_LEFT_TIMES reads as 3 and is stored as 4;
                        // a wheelType outside 1 to 3 changes no counter, but the ad still shows.
                        if (wheelType == 1) {
                            int playTime = Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
                            Settings.setInt("GCOINS_WHEEL_LEFT_TIMES", playTime + 1);
                        } else if (wheelType == 2) {
                            int playTime = Settings.getInt("FRUIT_WHEEL_LEFT_TIMES", 3);
                            Settings.setInt("FRUIT_WHEEL_LEFT_TIMES", playTime + 1);
                        } else if (wheelType == 3) {
                            int playTime = Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
                            Settings.setInt("LUCKY_WHEEL_LEFT_TIMES", playTime + 1);
                        }
                        interstitialAd.showAd();
                    } else {
                        // With no loaded interstitial only the toast appears and no counter
                        // changes.
                        Toast.makeText(context, context.getString(R.string.no_image_ad), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Same crediting as the MAX branch but with the AdMob interstitial, where null
                    // means none is loaded.
                    InterstitialAd interstitialAd = AdManager.getInstance().getInterstitial();
                    if (interstitialAd != null) {
                        if (wheelType == 1) {
                            int playTime = Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
                            Settings.setInt("GCOINS_WHEEL_LEFT_TIMES", playTime + 1);
                        } else if (wheelType == 2) {
                            int playTime = Settings.getInt("FRUIT_WHEEL_LEFT_TIMES", 3);
                            Settings.setInt("FRUIT_WHEEL_LEFT_TIMES", playTime + 1);
                        } else if (wheelType == 3) {
                            int playTime = Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
                            Settings.setInt("LUCKY_WHEEL_LEFT_TIMES", playTime + 1);
                        }
                        interstitialAd.show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_image_ad), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        dialog.findViewById(R.id.time5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Settings.getAdPlatform() == 1) {
                    // The MAX path tests readiness through isRewardedReady() instead of a null
                    // check.
                    if (app.ads2.AdManager.getInstance().isRewardedReady()) {
                        showMaxRewardedAd(app.ads2.AdManager.getInstance().getRewardedAd());
                    } else {
                        Toast.makeText(BaseApplication.getInstance(), R.string.no_reward_video, Toast.LENGTH_LONG).show();
                    }
                } else {
                    RewardedAd rewardedAd = AdManager.getInstance().getRewarded();
                    // The AdMob show needs the activity stored by show(); before show() runs, the
                    // no-video toast appears instead.
                    if (rewardedAd != null && activity != null) {
                        showAdMobRewardedAd(rewardedAd);
                    } else {
                        Toast.makeText(BaseApplication.getInstance(), R.string.no_reward_video, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        adLayout = dialog.findViewById(R.id.ad_layout);
    }

    /**
     * Installs a fresh listener on the shared rewarded ad each time, replacing any earlier one, so
     * the current wheelType and the reset flag apply to this show only.
     */
    private void showMaxRewardedAd(MaxRewardedAd wheelRewardedAd) {
        rewardGranted = false;
        wheelRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // adShowing marks an ad as on screen for the rest of the app; onAdHidden clears
                // it.
                BaseApplication.getInstance().adShowing = true;
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                // Either completion or onUserRewarded sets the flag, so one of the two is enough
                // for the reward.
                rewardGranted = true;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                BaseApplication.getInstance().adShowing = false;
                // Credits five plays only once the ad is gone. Example: LUCKY_WHEEL_LEFT_TIMES at
                // 2 becomes 7; if unset it reads as 3 and becomes 8. Closing without a reward
                // event shows the video_note toast instead.
                if (rewardGranted) {
                    if (wheelType == 1) {
                        int playTime = Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
                        Settings.setInt("GCOINS_WHEEL_LEFT_TIMES", playTime + 5);
                    } else if (wheelType == 2) {
                        int playTime = Settings.getInt("FRUIT_WHEEL_LEFT_TIMES", 3);
                        Settings.setInt("FRUIT_WHEEL_LEFT_TIMES", playTime + 5);
                    } else if (wheelType == 3) {
                        int playTime = Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
                        Settings.setInt("LUCKY_WHEEL_LEFT_TIMES", playTime + 5);
                    }
                } else {
                    Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                rewardGranted = true;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });

        wheelRewardedAd.showAd();
    }

    /**
     * AdMob counterpart of showMaxRewardedAd: a new callback is made for each show; opening sets
     * adShowing and onUserEarnedReward sets the flag. Closing clears adShowing and grants five
     * plays only when the flag is set.
     */
    private void showAdMobRewardedAd(RewardedAd rewardedAd) {
        rewardGranted = false;
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                BaseApplication.getInstance().adShowing = false;
                if (rewardGranted) {
                    if (wheelType == 1) {
                        int playTime = Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
                        Settings.setInt("GCOINS_WHEEL_LEFT_TIMES", playTime + 5);
                    } else if (wheelType == 2) {
                        int playTime = Settings.getInt("FRUIT_WHEEL_LEFT_TIMES", 3);
                        Settings.setInt("FRUIT_WHEEL_LEFT_TIMES", playTime + 5);
                    } else if (wheelType == 3) {
                        int playTime = Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
                        Settings.setInt("LUCKY_WHEEL_LEFT_TIMES", playTime + 5);
                    }
                } else {
                    Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                rewardGranted = true;
            }

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
                BaseApplication.getInstance().adShowing = true;
            }
        };
        // activity comes from show() and was checked non-null before this call.
        rewardedAd.show(activity, adCallback);
    }

    /**
     * Reports the state of the underlying Dialog; show() uses it to avoid showing the dialog
     * twice.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * A View can have only one parent, so the banner is detached from its current parent before it
     * is added here; a null view leaves the layout as it is.
     */
    public void setBannerAd(View adView) {
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Clearing first keeps at most one banner in ad_layout when this is called repeatedly.
            adLayout.removeAllViews();
            adLayout.addView(adView);
        }
    }

    /**
     * The activity is stored even when the dialog is already showing, so a later rewarded click
     * uses the latest one.
     */
    @SuppressLint("StringFormatMatches")
    public void show(Activity activity) {
        this.activity = activity;
        if (!isShowing()) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            // Sizes the window to three quarters of the screen width and half its height. Example:
            // a 1080x1920 display gives 810x960, and the int casts drop any fraction.
            params.width = (int) (screenWidth * 0.75);
            params.height = (int) (screenHeight * 0.5);
            params.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(params);
            dialog.show();
        }
    }
}
