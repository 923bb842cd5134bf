package app.ads;

import android.view.LayoutInflater;

import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.prefs.Settings;

/**
 * The daily ad limits. Shows and clicks are counted in the *_current settings, which
 * BaseApplication resets every 24 h; once a count reaches its limit (ad_show_count, ad_click_count,
 * conpage_ad_click_count) the gates stay closed until the reset. The first close of a day is
 * reported to analytics once.
 */
public class AdEventLogger {

    /**
     * Open while both the day's shows and clicks are under their limits.
     */
    public static boolean isEnabled() {
        boolean enabled = Settings.getAdShowCountCurrent() < Settings.getAdShowCount()
                && Settings.getAdClickCountCurrent() < Settings.getAdClickCount();
        if (!enabled && !Settings.getBoolean("IS_REPORT_AD_LIMITED", false)) {
            Settings.setBoolean("IS_REPORT_AD_LIMITED", true);
            AnalyticsLogger.logEventWithParam("AdLimited", "type", "all");
        }
        return enabled;
    }

    /**
     * The gate of the connect-page native ad: its own click limit besides the day's show limit.
     */
    public static boolean isAdLoadAllowed() {
        boolean allowed = Settings.getAdShowCountCurrent() < Settings.getAdShowCount()
                && Settings.getConpageAdClickCountCurrent() < Settings.getConpageAdClickCount();
        if (!allowed && !Settings.getBoolean("IS_REPORT_AD_LIMITED_CONPAGE", false)) {
            Settings.setBoolean("IS_REPORT_AD_LIMITED_CONPAGE", true);
            AnalyticsLogger.logEventWithParam("AdLimited", "type", "conpage");
        }
        return allowed;
    }

    public static void logAdClicked() {
        Settings.setAdClickCountCurrent(Settings.getAdClickCountCurrent() + 1);
    }

    /**
     * A click on the connect-page native ad counts against that page's own limit.
     */
    public static void onNativeAdClicked() {
        Settings.setConpageAdClickCountCurrent(Settings.getConpageAdClickCountCurrent() + 1);
    }

    public static void logAdTaken() {
        Settings.setAdShowCountCurrent(Settings.getAdShowCountCurrent() + 1);
    }

    /**
     * The home screen's native overlay; its skip_ad is a TextView.
     */
    public static UnifiedNativeAdView createNativeAdView() {
        return (UnifiedNativeAdView) LayoutInflater.from(BaseApplication.getInstance())
                .inflate(R.layout.native_ad_home, null);
    }

    /**
     * The full-screen native ad page; its skip_ad is an ImageView.
     */
    public static UnifiedNativeAdView inflateAdView() {
        return (UnifiedNativeAdView) LayoutInflater.from(BaseApplication.getInstance())
                .inflate(R.layout.native_ad_page, null);
    }

    public static void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView view) {
        view.setNativeAd(ad);
    }

}
