/*
 * Counts started activities to tell when the app as a whole enters or leaves the foreground, and
 * publishes that in the static inForeground flag. When the count is zero and the home activity
 * starts, it posts a ReliveAdEvent on the default EventBus. When the count falls back to zero, it
 * stops the VPN connection if an ad is showing. It also notes whether the last stopped activity
 * was the ad activity, which suppresses the next event.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.prefs.Settings;
import com.alvalix.vpn.base.BaseApplication;
import org.greenrobot.eventbus.EventBus;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static boolean inForeground;
    private int activityCount;
    private boolean inAdActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    // When the app comes back to the home screen from the background, request a relive ad.
    @Override
    public void onActivityStarted(Activity activity) {
        inForeground = true;
        // The count starts at 0, so a cold start of the home activity qualifies here as well as a
        // return from the background.
        if (this.activityCount <= 0
                && "com.alvalix.vpn.activity.HomeActivity".equals(activity.getClass().getName())
                && Settings.getBoolean("RELIVE_ENABLE", true)
                && !this.inAdActivity) {
            if (!BaseApplication.getInstance().adShowing) {
                EventBus.getDefault().post(new ReliveAdEvent());
            }
        }
        this.activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.activityCount--;
        if (this.activityCount <= 0) {
            if (BaseApplication.getInstance().adShowing) {
                VpnManager.getInstance().stopConnection(false);
            }
            inForeground = false;
            if ("com.google.android.gms.ads.AdActivity".equals(activity.getClass().getName())) {
                this.inAdActivity = true;
            } else {
                this.inAdActivity = false;
            }
        }
    }
}
