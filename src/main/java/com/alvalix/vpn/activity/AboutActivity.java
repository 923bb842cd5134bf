package com.alvalix.vpn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;

import app.ads.AppUtils;

/**
 * The drawer's "about" page: the app name (from the layout) and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = findViewById(R.id.about_version);
        versionText.setText(getString(R.string.about_version, AppUtils.getAppVersion(this)));
    }
}
