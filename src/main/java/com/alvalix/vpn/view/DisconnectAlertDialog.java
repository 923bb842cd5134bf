/*
 * Asks the user to confirm a disconnect. The negative button dismisses the titleless dialog and
 * then stops the VPN through VpnManager. The positive button only dismisses it and leaves the
 * connection alone.
 */
package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.free.connect.vpn.proxy.R;

import app.ads.VpnManager;

public class DisconnectAlertDialog {
	private Dialog dialog;

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * The Dialog is built from this context, so the context must be able to host a window, such as
	 * an Activity.
	 */
	public DisconnectAlertDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.main_disconn_alert);

		dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// Runs after dismiss, so the dialog is gone by the time the VPN connection
				// is stopped.
				VpnManager.getInstance().stopConnection(true);
			}
		});
		dialog.findViewById(R.id.snap_alert_positive_button).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Calls made while the dialog is visible are ignored.
	 */
	public void show() {
		if (!isShowing()) {
			dialog.show();
		}
	}
}
