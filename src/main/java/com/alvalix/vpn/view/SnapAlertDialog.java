package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.free.connect.vpn.proxy.R;

/**
 * Try-again prompt after a failed connection. The caller attaches the negative button's action;
 * back or an outside tap cancels.
 */
public class SnapAlertDialog {
    public Dialog dialog;

    public SnapAlertDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.snap_alert_dialog);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
