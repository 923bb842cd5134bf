package com.alvalix.vpn.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alvalix.vpn.base.BaseApplication;

/**
 * Created once by BaseApplication and kept alive by its own registration. It keeps
 * BaseApplication's currentActivity on the activity in front, which AppOpenAdLoader and the
 * other AdMob loaders bind their requests to.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BaseApplication.getInstance().currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
