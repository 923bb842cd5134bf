/*
 * Asks the user to accept or reject a change with a two-button dialog and reports the choice
 * through Listener. Each button dismisses the dialog first and then calls the listener; with no
 * listener set, a click only closes the dialog.
 */
package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.free.connect.vpn.proxy.R;

public class ApplyChangedDialog {
    private Listener listener;
    private Dialog dialog;

    public ApplyChangedDialog(final Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apply_changed_alert);
        dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });

        dialog.findViewById(R.id.snap_alert_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Replaces any earlier listener; set it before show() so that the first click is delivered.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Skips dialog.show() while the dialog is already visible, so repeated calls don't stack.
     */
    public void show() {
        if (!isShowing()) {
            dialog.show();
        }
    }

    public interface Listener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
