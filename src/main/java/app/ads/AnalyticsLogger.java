/*
 * Sends Firebase Analytics events with the application instance as context, either with a ready
 * Bundle or with one built from a single key and value.
 */
package app.ads;

import android.os.Bundle;
import android.text.TextUtils;

import com.alvalix.vpn.base.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    public static void logEvent(String event, Bundle params) {
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent(event, params);
    }

    public static void logEventWithParam(String event, String key, String value) {
        Bundle bundle = new Bundle();
        // A null or empty key or value leaves the bundle empty, so the event is still logged but
        // without a parameter.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent(event, bundle);
    }

}
