/*
 * Shows the china_dialog layout in a titleless Dialog styled MyDialog, whose negative button only
 * dismisses it.
 */
package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.free.connect.vpn.proxy.R;

public class ChinaDialog {
	private Dialog dialog;

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public ChinaDialog(Context context) {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.china_dialog);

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
		// Calls made while the dialog is visible do nothing. After a dismiss, the same dialog can
		// be shown again.
		if (!isShowing()) {
			dialog.show();
		}
	}
}
