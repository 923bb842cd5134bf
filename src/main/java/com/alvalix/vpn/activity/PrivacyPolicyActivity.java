package com.alvalix.vpn.activity;

import android.os.Bundle;

import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;

/**
 * Opened from the policy link on the first-run screen; the layout holds the policy text.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
