package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.free.connect.vpn.proxy.R;

/**
 * Asks before a FAST server is used while the fast time has expired. The callers attach the
 * negative button's action, which goes on with the connect; back or an outside tap cancels.
 */
public class ConnectAlertDialog {
    public Dialog dialog;

    public ConnectAlertDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.connect_alert_dialog);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
