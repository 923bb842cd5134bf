/*
 * Shows a titleless MyDialog-styled note. Its positive button stores FASTSERVER_NOTE as true in
 * Settings and then dismisses, while its negative button only dismisses. show() skips a dialog
 * that is already visible.
 */
package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.free.connect.vpn.proxy.R;

import app.prefs.Settings;

public class FastServerDialog {
    public Dialog dialog;
    /**
     * Because it is public, callers can relabel this button or replace the dismiss-only listener
     * set below.
     */
    public Button negativeButton;

    public FastServerDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fast_server_dialog);

        dialog.findViewById(R.id.snap_alert_positive_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this button writes the flag. The negative button and the back key leave
                // FASTSERVER_NOTE unchanged.
                Settings.setBoolean("FASTSERVER_NOTE",true);
                dialog.dismiss();
            }
        });

        negativeButton = dialog.findViewById(R.id.snap_alert_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        if (!isShowing()) {
            dialog.show();
        }
    }
}
