/*
 * Shows a titleless MyDialog-styled dialog that announces earned coins, with an ad slot filled
 * through setAdView. showEarned puts the amount in the title and puts the formatted earned_text
 * plus a coin image in the description. It then sizes the window and shows it. The close and
 * get_it buttons only dismiss. dialog is public, so callers can reach the underlying Dialog
 * directly.
 */
package com.alvalix.vpn.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.connect.vpn.proxy.R;

public class EarnDialog {
	public Dialog dialog;
	private RelativeLayout adContainer;

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public EarnDialog(Context context) {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.earn_dialog_layout);

		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		adContainer = dialog.findViewById(R.id.ad_layout);
	}

	/**
	 * A View can have only one parent, so the ad view is removed from any earlier container before
	 * it is added. A null adView leaves the slot's current contents in place.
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
		// A null or finishing activity makes the call do nothing, so the text stays as it was and
		// a hidden dialog stays hidden.
		if (activity != null) {
			if (activity.isFinishing()) return;

			((TextView) dialog.findViewById(R.id.eran_title)).setText(earned + "");
			String earnedString = String.format(dialog.getContext().getString(R.string.earned_text), earned);
			// the img src is a drawable resource id, resolved by the ImageGetter below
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
			// The text above is refreshed on every call, but the window is sized only when the
			// dialog is about to appear. It gets 3/4 of the display width and 1/2 of its height,
			// so 1080x1920 gives 810x960.
			if (!isShowing()) {
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				int dialogWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
				int dialogHeight = activity.getWindowManager().getDefaultDisplay().getHeight() / 2;
				lp.width = dialogWidth;
				lp.height = dialogHeight;
				lp.gravity = Gravity.CENTER;
				dialogWindow.setAttributes(lp);
				dialog.show();
			}
		}
	}
}
