/*
 * Shows a titleless dialog whose text is the gcoins_tips string preceded by an inline coin image.
 * Its negative button only dismisses it, and show() skips a dialog that is already visible.
 */
package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.free.connect.vpn.proxy.R;

public class CoinsTipsDialog {
	private Dialog dialog;

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public CoinsTipsDialog(final Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.coins_tips_alert);
		// The img src holds the drawable's resource id as decimal text, so the ImageGetter below
		// can turn it back into an int with Integer.parseInt and load the Drawable.
		String tipsString = "<img src='" + R.drawable.small_coin + "'> "+context.getString(R.string.gcoins_tips);
		((TextView) dialog.findViewById(R.id.snap_alert_content)).setText(Html.fromHtml(tipsString, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String s) {
				int id = Integer.parseInt(s);
				Drawable d = context.getResources().getDrawable(id);
				// An ImageSpan takes its size from the drawable's bounds, so they are set here to
				// the drawable's intrinsic width and height.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		},null));

		dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	public void show() {
		if (!isShowing()) {
			dialog.show();
		}
	}
}
