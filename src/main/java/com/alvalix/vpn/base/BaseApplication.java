/*
 * Sets up process-wide state at app start. onCreate publishes the instance, calls the cloud config
 * fetch, keeps a stored user id, starts the ad SDK when the stored platform is 0, fills the server
 * pools and requests a server refresh. It then handles first-install time and the daily ad-counter
 * reset, and finally starts a background thread that reads the published version from a store page
 * into settings.
 */
package com.alvalix.vpn.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.applovin.sdk.AppLovinSdk;
import com.alvalix.vpn.ad.AppOpenManager;
import com.alvalix.vpn.server.ServerPools;

import app.ads.ActivityTracker;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.CloudConfigLoader;
import app.ads.ServerRefresher;
import app.prefs.Settings;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BaseApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;
    private CountDownTimer timer;
    public boolean adShowing;
    public Activity currentActivity;
    public ActivityTracker activityTracker;
    public static BaseApplication getInstance(){
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here, before onCreate, so classes in secondary dex files can load for any later app
        // code.
        MultiDex.install(this);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Settings.app = this;
        CloudConfigLoader cloudConfigLoader = new CloudConfigLoader();
        cloudConfigLoader.fetchConfig();
        //determine user id
        if (TextUtils.isEmpty(Settings.getUid())) {
            // Generated only when none is stored, so the id persists across launches.
            Settings.setUid(AppUtils.generateUuid());
        }
        // ad platform 0 uses AppLovin
        if(Settings.getAdPlatform()==0){
            AdManager.getInstance();
            AppLovinSdk.initializeSdk(this);
        }
        // Adds the built-in US and GB addresses, which buildServerList needs non-empty.
        ServerPools.refreshPools();
        AppOpenManager appOpenManager=new AppOpenManager(this);
        ServerRefresher.getInstance().refresh(false);

        // First launch only: setting the ad clear time to now as well keeps the one-day reset
        // below from firing on this launch.
        if(Settings.getLong("install_time",0)==0){
            Settings.setLong("install_time",System.currentTimeMillis());
            Settings.setAdClearTime(System.currentTimeMillis());
        }
        activityTracker=new ActivityTracker();
        registerActivityLifecycleCallbacks(activityTracker);
        // 24*60*60000 ms is 86,400,000, one day; e.g. a clear time 25 hours old zeroes the three
        // counters, clears both limit flags and restarts the day from now.
        if(System.currentTimeMillis()-Settings.getAdClearTime()>=24*60*60000){
            Settings.setAdClearTime(System.currentTimeMillis());
            Settings.setAdShowCountCurrent(0);
            Settings.setAdClickCountCurrent(0);
            Settings.setBoolean("IS_REPORT_AD_LIMITED",false);
            Settings.setConpageAdClickCountCurrent(0);
            Settings.setBoolean("IS_REPORT_AD_LIMITED_CONPAGE",false);

        }

        // A separate thread, since Android forbids network I/O on the main thread and this fetch
        // may block up to 30,000 ms.
        Thread versionThread=new Thread(){
            @Override
            public void run() {
                super.run();
                String url=Settings.getString("store_base_url","https://play.google.com")+"/store/apps/details?id="+getInstance().getPackageName()+"&hl=en";
                Element document = null;
                try {
                    org.jsoup.Connection con = org.jsoup.Jsoup.connect(url);
                    con.timeout(30000);
                    con.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                    con.referrer("http://www.google.com");
                    document = con.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String latestVersion = "";

                if (document != null) {

                    // Every sibling's text overwrites latestVersion, so the last sibling of the
                    // last match wins: siblings "A" then "B" give "B".
                    Elements versionElement = document.getElementsContainingOwnText("Current Version");
                    for (Element e_version : versionElement) {
                        if (e_version.siblingElements() != null) {
                            Elements v_elements = e_version.siblingElements();
                            for (Element elements : v_elements) {
                                latestVersion = elements.text();
                            }
                        }
                    }
                }

                // Empty after a failed or unmatched fetch, in which case the stored remote_version
                // is kept.
                if(!TextUtils.isEmpty(latestVersion)) {
                    Settings.setString("remote_version",latestVersion);
                }
            }
        };

        versionThread.start();
    }
}
