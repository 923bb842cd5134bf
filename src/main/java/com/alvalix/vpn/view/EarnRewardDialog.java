/*
 * Presents the coin result of an earning round and offers rewarded-ad bonuses or retries.
 * showEarned stores the amount in coins, sizes and shows the dialog, then rebinds the buttons by
 * case. Zero or less gets retry options, 300 gets only get_it, and any other amount gets a double
 * or triple offer. Handlers pick an ad path from Settings.getAdPlatform(): 1 uses
 * app.ads2.AdManager with AppLovin MAX ads, and any other value uses AdManager with AdMob rewarded
 * ads or NativeAdActivity. Coin totals live in Settings under COINS. The rewarded and userRewarded
 * flags carry state between the buttons and the ad callbacks.
 */
package com.alvalix.vpn.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.alvalix.vpn.activity.NativeAdActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import app.ads.AdManager;
import app.prefs.Settings;

public class EarnRewardDialog {
	public Dialog dialog;
	private RelativeLayout adContainer;
	/**
	 * Set by showEarned. The button handlers and the AdMob show calls read it, so they depend on
	 * showEarned having run first.
	 */
	private Activity activity;
	private TextView getItText, doubleOrTripleText;
	/**
	 * The amount from the last showEarned call. Every credit adds bonusMultiplier times this value
	 * to COINS.
	 */
	private int coins;
	/**
	 * Gets onResult(true) when get_it is tapped after a zero result, and onResult(false) when a
	 * retry ad closes after granting its reward. If it is null, those paths skip the call, and the
	 * zero-result get_it tap also leaves the dialog open.
	 */
	public RewardCallback listener;
	/**
	 * Set once a bonus ad is shown or NativeAdActivity is opened from get_it. After that, the
	 * close handlers and the positive-amount get_it handler dismiss and return, with no further ad
	 * or credit.
	 */
	private boolean rewarded = false;
	/**
	 * Cleared just before each rewarded ad is shown and set by that ad's reward callbacks. The
	 * hide or close callback reads it to choose between crediting and the video_note toast.
	 */
	private boolean userRewarded = false;

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * These first bindings only dismiss. showEarned later replaces the close, get_it and
	 * doubleOrtriple listeners, depending on the amount.
	 */
	public EarnRewardDialog(Context context) {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.earn_dialog_layout);

		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The text views are looked up inside the button views, so their labels can switch between
		// get_it, try_again and the double, triple or retry wording.
		getItText = dialog.findViewById(R.id.get_it).findViewById(R.id.getTextView);
		doubleOrTripleText = dialog.findViewById(R.id.doubleOrtriple).findViewById(R.id.doubleOrtripleText);

		dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		adContainer = dialog.findViewById(R.id.ad_layout);
	}

	/**
	 * Used in the zero-result case. Closing dismisses and, unless rewarded is set, shows the
	 * platform-1 interstitial or opens NativeAdActivity when one is ready. COINS is not changed.
	 */
	private void bindCloseButton() {
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (rewarded) return;
				if (Settings.getAdPlatform()==1){
					if (app.ads2.AdManager.getInstance().isInterstitialReady()){
						app.ads2.AdManager.getInstance().getInterstitialAd().showAd();
					}
				}else {
					if(AdManager.getInstance().isNativeAdReady()){
						Intent intent = new Intent(activity,NativeAdActivity.class);
						activity.startActivity(intent);
					}
				}
			}
		});
	}

	// bonusMultiplier is how many times the earned coins are added on top
	private void bindGetItButton(final int bonusMultiplier) {
		// On platform 1, coins are credited only when the interstitial is ready; elsewhere, only
		// when a rewarded ad is ready. The amount is bonusMultiplier * coins. Every call here
		// passes 0, which adds nothing.
		dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed whether or not an ad turns out to be ready.
				dialog.dismiss();
				if (rewarded) return;
				if (Settings.getAdPlatform()==1){
					if (app.ads2.AdManager.getInstance().isInterstitialReady()){
						app.ads2.AdManager.getInstance().getInterstitialAd().showAd();
						Settings.setInt("COINS", Settings.getInt("COINS", 0) + (bonusMultiplier * coins));
					}
				}else {
					if(AdManager.getInstance().isNativeAdReady()){
						Intent intent = new Intent(activity,NativeAdActivity.class);
						activity.startActivity(intent);
						// Only this branch sets rewarded. The platform-1 interstitial branch above
						// leaves it as it was.
						rewarded = true;
						Settings.setInt("COINS", Settings.getInt("COINS", 0) + (bonusMultiplier * coins));
					}
				}
			}
		});

		// Binds close the same way bindCloseButton does, so positive amounts get the same close
		// behavior as the zero case.
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (rewarded) return;

				if (Settings.getAdPlatform()==1){
					if (app.ads2.AdManager.getInstance().isInterstitialReady()){
						app.ads2.AdManager.getInstance().getInterstitialAd().showAd();
					}
				}else {
					if(AdManager.getInstance().isNativeAdReady()){
						Intent intent = new Intent(activity,NativeAdActivity.class);
						activity.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Shows a rewarded ad for the current platform and passes bonusMultiplier on, so the hide or
	 * close callback credits bonusMultiplier * coins. rewarded is set right after the show call,
	 * before any reward is known. If no ad is ready, a no_reward_video toast appears and nothing
	 * is set.
	 */
	private void bindDoubleButton(final int bonusMultiplier) {
		dialog.findViewById(R.id.doubleOrtriple).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Settings.getAdPlatform()==1){
					if (app.ads2.AdManager.getInstance().isRewardedReady()){
						showMaxAd(app.ads2.AdManager.getInstance().getRewardedAd(),bonusMultiplier);
						rewarded = true;
					}else{
						Toast.makeText(BaseApplication.getInstance(), R.string.no_reward_video, Toast.LENGTH_LONG).show();
					}
				}	else {
					// On this path, an ad counts as ready when getRewarded() returns non-null.
					RewardedAd rewardedAd = AdManager.getInstance().getRewarded();
					if (rewardedAd!=null) {
						showAdMobAd(rewardedAd, bonusMultiplier);
						rewarded = true;
					}else{
						Toast.makeText(BaseApplication.getInstance(), R.string.no_reward_video, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Credits bonusMultiplier * coins when the ad hides, but only if a reward callback fired. For
	 * example, earned 100 with bonusMultiplier 1 adds 100, and earned 50 with bonusMultiplier 2
	 * adds 100. Otherwise the user gets a toast.
	 */
	private void showMaxAd(final MaxRewardedAd maxRewardedAd, final int bonusMultiplier) {
		// Cleared before the listener is attached, so a reward granted during an earlier show does
		// not carry over to this one.
		userRewarded = false;
		maxRewardedAd.setListener(new MaxRewardedAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {

			}

			@Override
			public void onAdDisplayed(MaxAd ad) {
				// The application-wide adShowing flag is true while the ad is on screen and is
				// cleared again in onAdHidden.
				BaseApplication.getInstance().adShowing = true;
			}

			@Override
			public void onAdHidden(MaxAd ad) {
				BaseApplication.getInstance().adShowing = false;
				// onUserRewarded and onRewardedVideoCompleted both set this flag, so either one is
				// enough for the credit.
				if (userRewarded) {
					Settings.setInt("COINS", Settings.getInt("COINS", 0) + (bonusMultiplier * coins));
				} else {
					Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();
				}
				// The button handler already dismissed the dialog, and calling dismiss on a dialog
				// that is not showing has no effect.
				dialog.dismiss();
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

			@Override
			public void onUserRewarded(MaxAd ad, MaxReward reward) {
				userRewarded = true;
			}

			@Override
			public void onRewardedVideoStarted(MaxAd ad) {

			}

			@Override
			public void onRewardedVideoCompleted(MaxAd ad) {
				userRewarded = true;
			}
		});
		maxRewardedAd.showAd();
	}

	/**
	 * The AdMob counterpart of showMaxAd. onUserEarnedReward sets userRewarded, and
	 * onRewardedAdClosed either credits bonusMultiplier * coins or shows the video_note toast.
	 */
	private void showAdMobAd(RewardedAd rewardedAd, final int bonusMultiplier) {
		userRewarded = false;
		RewardedAdCallback adCallback = new RewardedAdCallback() {

			@Override
			public void onRewardedAdClosed() {
				super.onRewardedAdClosed();
				BaseApplication.getInstance().adShowing = false;
				if (userRewarded) {
					Settings.setInt("COINS", Settings.getInt("COINS", 0) + (bonusMultiplier * coins));
				} else {
					Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}

			@Override
			public void onRewardedAdOpened() {
				super.onRewardedAdOpened();
				BaseApplication.getInstance().adShowing = true;
			}

			@Override
			public void onUserEarnedReward(@NonNull RewardItem reward) {
				userRewarded = true;
			}
		};

		// Uses the activity stored by showEarned as the host for the full-screen ad.
		rewardedAd.show(activity, adCallback);
	}

	/**
	 * The retry version used after a zero result. An ad that granted its reward calls
	 * listener.onResult(false) instead of crediting, and COINS stays untouched. An unrewarded
	 * close shows the video_note toast.
	 */
	private void showMaxAdRetry(final MaxRewardedAd maxRewardedAd) {
		userRewarded = false;
		maxRewardedAd.setListener(new MaxRewardedAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {

			}

			@Override
			public void onAdDisplayed(MaxAd ad) {
				BaseApplication.getInstance().adShowing = true;
			}

			@Override
			public void onAdHidden(MaxAd ad) {
				BaseApplication.getInstance().adShowing = false;
				if (userRewarded) {
					if (listener != null) {
						listener.onResult(false);
					}
				} else {
					Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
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

			@Override
			public void onUserRewarded(MaxAd ad, MaxReward reward) {
				userRewarded = true;
			}

			@Override
			public void onRewardedVideoStarted(MaxAd ad) {

			}

			@Override
			public void onRewardedVideoCompleted(MaxAd ad) {
				userRewarded = true;
			}
		});
		maxRewardedAd.showAd();
	}

	/**
	 * The AdMob version of showMaxAdRetry, with the same outcomes: onResult(false) after an earned
	 * reward, and the video_note toast otherwise.
	 */
	private void showAdMobAdRetry(RewardedAd rewardedAd) {
		userRewarded = false;
		RewardedAdCallback adCallback = new RewardedAdCallback() {

			@Override
			public void onRewardedAdClosed() {
				super.onRewardedAdClosed();
				BaseApplication.getInstance().adShowing = false;
				if (userRewarded) {
					if (listener != null) {
						listener.onResult(false);
					}
				} else {
					Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}

			@Override
			public void onRewardedAdOpened() {
				super.onRewardedAdOpened();
				BaseApplication.getInstance().adShowing = true;
			}

			@Override
			public void onUserEarnedReward(@NonNull RewardItem reward) {
				userRewarded = true;
			}
		};

		rewardedAd.show(activity, adCallback);
	}

	/**
	 * Removes adView from any current parent first, because a View can belong to only one
	 * ViewGroup. A null adView leaves the slot as it is.
	 */
	public void setAdView(View adView) {
		if (adView != null) {
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			adContainer.removeAllViews();
			adContainer.addView(adView);
		}
	}

	@SuppressLint("StringFormatMatches")
	public void showEarned(int earned, final Activity activity) {
		// The field is overwritten even when the activity is null or finishing, and every handler
		// bound below reads it when tapped.
		this.activity = activity;
		if (activity != null) {
			if (activity.isFinishing()) return;

			coins = earned;
			// The window is sized only while the dialog is hidden, but the content and button
			// bindings below are rebuilt on every call.
			if (!isShowing()) {
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				int dialogWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
				// Uses 3/4 of the display width and 63/100 of its height. For 1080x1920 that gives
				// 810 wide and 1209 high, since 1920*63 = 120960 and integer division by 100 gives
				// 1209.
				int dialogHeight = activity.getWindowManager().getDefaultDisplay().getHeight() * 63 / 100;
				lp.width = dialogWidth;
				lp.height = dialogHeight;
				lp.gravity = Gravity.CENTER;
				dialogWindow.setAttributes(lp);
				dialog.show();
			}

			// A result of zero or less switches to retry mode. The title shows the sad image and
			// not_earned_text, doubleOrtriple is relabeled try_again_watch and plays a retry ad,
			// get_it is relabeled try_again and calls the listener, and close may show an ad.
			if (earned <= 0) {
				((ImageView) dialog.findViewById(R.id.title_img)).setImageResource(R.drawable.sad);
				((TextView) dialog.findViewById(R.id.eran_title)).setText(earned + "");
				String earnedString = dialog.getContext().getString(R.string.not_earned_text);
				earnedString += " <img src='" + R.drawable.small_coin + "'>";
				((TextView) dialog.findViewById(R.id.eran_desc)).setText(Html.fromHtml(earnedString, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String s) {
						int id = Integer.parseInt(s);
						Drawable d = activity.getResources().getDrawable(id);
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						return d;
					}
				}, null));
				dialog.findViewById(R.id.doubleOrtriple).setVisibility(View.VISIBLE);
				doubleOrTripleText.setText(R.string.try_again_watch);
				dialog.findViewById(R.id.doubleOrtriple).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This handler does not dismiss first; the retry ad's hide or close
						// callback does that. On platform 1 with no rewarded ad ready, the tap
						// changes nothing.
						if (Settings.getAdPlatform()==1){
							if (app.ads2.AdManager.getInstance().isRewardedReady()){
								showMaxAdRetry(app.ads2.AdManager.getInstance().getRewardedAd());
							}
						}	else {
							RewardedAd rewardedAd = AdManager.getInstance().getRewarded();
							if (rewardedAd!=null) {
								showAdMobAdRetry(rewardedAd);
							}else{
								Toast.makeText(BaseApplication.getInstance(), R.string.no_reward_video, Toast.LENGTH_LONG).show();
							}
						}
					}
				});
				getItText.setText(R.string.try_again);
				dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener gets retry set to true, and the dialog closes only when a
						// listener is present.
						if (listener != null) {
							listener.onResult(true);
							dialog.dismiss();
						}
					}
				});
				bindCloseButton();
			} else {
				((ImageView) dialog.findViewById(R.id.title_img)).setImageResource(R.drawable.ic_coin);
				// Set to visible explicitly, rather than relying on whatever state the layout or
				// an earlier call left.
				dialog.findViewById(R.id.eran_desc).setVisibility(View.VISIBLE);
				((TextView) dialog.findViewById(R.id.eran_title)).setText(earned + "");
				String earnedString = String.format(dialog.getContext().getString(R.string.earned_text), earned);
				earnedString += " <img src='" + R.drawable.small_coin + "'>";
				((TextView) dialog.findViewById(R.id.eran_desc)).setText(Html.fromHtml(earnedString, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String s) {
						int id = Integer.parseInt(s);
						Drawable d = activity.getResources().getDrawable(id);
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						return d;
					}
				}, null));
				// For example, 300 hides the bonus button and keeps only get_it. 150 offers
				// double, adding 150 more after a rewarded ad. 250 offers triple, adding 500 more.
				if (earned == 300) {
					dialog.findViewById(R.id.doubleOrtriple).setVisibility(View.GONE);
					getItText.setText(R.string.get_it);
					bindGetItButton(0);
				} else {
					// These amounts get the double offer (bonusMultiplier 1, one extra copy of
					// earned). Any other positive amount gets triple (bonusMultiplier 2).
					if (earned == 100 || earned == 150 || earned == 200) {
						dialog.findViewById(R.id.doubleOrtriple).setVisibility(View.VISIBLE);
						String getDoubleText = dialog.getContext().getString(R.string.double_gcoins);
						getDoubleText += " <img src='" + R.drawable.small_coin + "'>";
						doubleOrTripleText.setText(Html.fromHtml(getDoubleText, new Html.ImageGetter() {
							@Override
							public Drawable getDrawable(String s) {
								int id = Integer.parseInt(s);
								Drawable d = activity.getResources().getDrawable(id);
								d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
								return d;
							}
						}, null));
						bindDoubleButton(1);
						getItText.setText(R.string.get_it);
						bindGetItButton(0);
					} else {
						dialog.findViewById(R.id.doubleOrtriple).setVisibility(View.VISIBLE);
						String getTripleText = dialog.getContext().getString(R.string.triple_gcoins);
						getTripleText += " <img src='" + R.drawable.small_coin + "'>";
						doubleOrTripleText.setText(Html.fromHtml(getTripleText, new Html.ImageGetter() {
							@Override
							public Drawable getDrawable(String s) {
								int id = Integer.parseInt(s);
								Drawable d = activity.getResources().getDrawable(id);
								d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
								return d;
							}
						}, null));
						bindDoubleButton(2);
						getItText.setText(R.string.get_it);
						bindGetItButton(0);
					}
				}
			}
		}
	}

	/**
	 * Reports retry outcomes. true comes from the zero-result get_it tap, and false from a retry
	 * ad that granted its reward.
	 */
	public interface RewardCallback {
		void onResult(boolean retry);
	}

}
