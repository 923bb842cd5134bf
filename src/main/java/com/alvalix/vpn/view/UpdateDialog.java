package com.alvalix.vpn.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.free.connect.vpn.proxy.R;

import app.prefs.Settings;

/**
 * Update prompt. Message, link and force flag come from the remote config (CloudConfigLoader) and
 * are read on each show. update_url is a web address or, by default, a package name, which opens
 * its store page. A forced update cannot be cancelled and stays after the link is opened.
 */
public class UpdateDialog {
    private Dialog dialog;
    private Context context;

    public UpdateDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog);

        dialog.findViewById(R.id.update_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = Settings.getString("update_url", UpdateDialog.this.context.getPackageName());
                if (!url.contains("://")) {
                    url = "market://details?id=" + url;
                }
                try {
                    UpdateDialog.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (!Settings.getBoolean("is_force", false)) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void show() {
        if (!dialog.isShowing()) {
            ((TextView) dialog.findViewById(R.id.update_message)).setText(Settings.getString("update_message", ""));
            dialog.setCancelable(!Settings.getBoolean("is_force", false));
            dialog.show();
        }
    }
}
