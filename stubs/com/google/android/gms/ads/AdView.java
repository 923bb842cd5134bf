// Stand-in for the Google Mobile Ads SDK's AdView: a banner ViewGroup. A load with a non-blank unit id
// fills it with an "Ad" label, a blank one fails; either is reported later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError());
                    adListener.onAdFailedToLoad(3);
                }
                return;
            }
            if (getChildCount() == 0) {
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setBackgroundColor(0xFFE0E0E0);
                label.setTextColor(0xFF212121);
                addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Nothing plays or refreshes in this stand-in, so there is nothing to pause or resume.
     */
    public void pause() {
    }

    public void resume() {
    }
}
