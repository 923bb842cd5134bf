// Stand-in for the Google Mobile Ads SDK's AdListener: every callback does nothing unless overridden.
// A failed load calls both onAdFailedToLoad forms.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
