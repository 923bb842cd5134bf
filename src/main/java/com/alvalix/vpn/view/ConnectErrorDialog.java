/*
 * Shows a titleless error dialog tied to an Activity, with two outcomes. The negative button
 * dismisses it and opens ServerListActivity. The positive button dismisses it and calls
 * VpnManager.prepareVpn. show() displays it only while the activity is not finishing and the
 * dialog is not already visible.
 */
package com.alvalix.vpn.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.alvalix.vpn.activity.ServerListActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;

import app.ads.VpnManager;

public class ConnectErrorDialog {
    private Dialog dialog;
    private Activity activity;
    public ConnectErrorDialog(final Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.connect_error_dialog_layout);

        dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();

                }
                Intent intent = new Intent(activity, ServerListActivity.class);
                activity.startActivity(intent);
            }
        });
        dialog.findViewById(R.id.snap_alert_positive_button).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // This passes BaseApplication's currentActivity, not the activity field stored by
                // the constructor.
                VpnManager.getInstance().prepareVpn(BaseApplication.getInstance().currentActivity);
            }
        });
        // Only taps outside the dialog are blocked. setCancelable is left unchanged, so the back
        // key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Showing a Dialog for an activity that is finishing can throw a BadTokenException, which
        // is why isFinishing is checked along with the visibility test.
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            dialog.show();
        }
    }
}
