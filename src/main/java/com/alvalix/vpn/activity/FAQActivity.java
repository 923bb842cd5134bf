/*
 * Shows the FAQ entries in an expandable list under a toolbar whose back arrow closes the page,
 * plus a more button that opens feedback through AppUtils. onCreate sets the layout and leaves all
 * view wiring to initToolbar.
 */
package com.alvalix.vpn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.alvalix.vpn.adapter.FaqExpandableAdapter;
import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;

import app.ads.AppUtils;

public class FAQActivity extends BaseActivity {

    private ExpandableListView expandableList;
    private FaqExpandableAdapter faqAdapter;
    private ImageView moreButton;

    private void goBack() {
        finish();
    }

    /**
     * Beyond the toolbar, this binds the more button and the list; the group indicator is removed
     * and the adapter has loadStrings() called before it is attached.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.faq_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQActivity.this.goBack();
            }
        });

        moreButton = findViewById(R.id.faq_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openFeedback();
            }
        });

        expandableList = findViewById(R.id.list);
        expandableList.setGroupIndicator(null);

        faqAdapter = new FaqExpandableAdapter();
        faqAdapter.loadStrings();

        expandableList.setAdapter(faqAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initToolbar();
    }
}
