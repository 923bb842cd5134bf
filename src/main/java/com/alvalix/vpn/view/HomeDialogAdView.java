/*
 * A full-size overlay that hosts an ad view taken from AdManager and a skip control. Making it
 * visible pulls the current ad into the ad container and schedules the skip control to appear five
 * seconds later. Hiding it, or tapping skip, empties the container and cancels any pending reveal.
 * setVisibility keeps the ad, the skip control and the pending runnable in step.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads2.AdManager;

import com.free.connect.vpn.proxy.R;

public class HomeDialogAdView extends RelativeLayout {
    public HomeDialogAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The inflated layout is stretched to match the parent, so the overlay covers this view's
        // whole area.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.home_dialog_adview_layout, null), new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        findViewById(R.id.skip_ad).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first. Then setVisibility(GONE) removes the ad and drops
                // the pending skip reveal.
                if (listener != null) {
                    listener.onAdClosed();
                }
                setVisibility(GONE);
            }
        });
    }

    public boolean skipLocked;
    public AdCloseListener listener;
    private Runnable skipShower;

    public interface AdCloseListener {
        void onAdClosed();
    }

    private void showAd(View ad) {
        // A null ad leaves the container untouched. Otherwise any previous ad is removed before
        // the new one is added, and an exception from either step is printed and swallowed.
        if (null != ad) {
            try {
                ((RelativeLayout) findViewById(R.id.ad_layout_home)).removeAllViews();
                ((RelativeLayout) findViewById(R.id.ad_layout_home)).addView(ad, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The skip button is hidden on every call and reappears only through the delayed runnable
        // of the latest show; an earlier one still pending is dropped.
        findViewById(R.id.skip_ad).setVisibility(GONE);
        removeCallbacks(skipShower);
        if (visibility == View.VISIBLE) {
            if (AdManager.getInstance().hasDialogAd()) {
                showAd(AdManager.getInstance().getAdView());
                // The skip button only appears after a short delay
                postDelayed(skipShower = new Runnable() {
                    @Override
                    public void run() {
                        skipLocked = false;
                        findViewById(R.id.skip_ad).setVisibility(VISIBLE);
                    }
                }, 5000);
            } else {
                // With no dialog ad, the call turns into a hide, so the overlay never shows up
                // empty. The return skips the super call with VISIBLE below.
                setVisibility(GONE);
                return;
            }
        } else {
            ((RelativeLayout) findViewById(R.id.ad_layout_home)).removeAllViews();
        }
        super.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps from reaching the views behind the overlay while it is
        // shown.
        return true;
    }

    public HomeDialogAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
