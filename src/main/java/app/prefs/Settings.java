/*
 * Static typed wrappers over the single SharedPreferences file vpn_preference, read by the ad code
 * in ActivityTracker and AdManager. Four generic getters and four setters, for String, int, long
 * and boolean, do all the work; each named accessor just binds a fixed key and default. Setters
 * write with commit, so the value is on disk when they return, and each call does its own write.
 * The static app field must be assigned before any accessor runs.
 */
package app.prefs;

import android.app.Application;
import android.content.Context;

public class Settings {
    /**
     * Until this is set, every accessor throws NullPointerException, since each one calls
     * getSharedPreferences on it.
     */
    public static Application app;

    /**
     * Returns def only when the key is absent, so a stored 0 comes back as 0 and is not replaced
     * by def.
     */
    public static long getLong(String key, long def) {
        return app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).getLong(key, def);
    }

    public static void setFreeServerId(String id) {
        setString("FREE_SERVER_ID", id);
    }

    /**
     * Most id getters default to the text [] rather than null, so callers get a non-null string on
     * a fresh install. The exceptions are noted at their getters.
     */
    public static String getMaxCoinsInId() {
        return getString("MAX_COINS_IN_ID", "[]");
    }

    public static void setHomeAdId(String id) {
        setString("home_ad_id", id);
    }

    public static String getMaxCoinsRewardId() {
        return getString("MAX_COINS_REWARD_ID", "[]");
    }

    /**
     * Key spelling mixes upper and lower case across this class. Keys are case-sensitive, so a
     * getter and its setter must use the identical string, as MAX_COINS_IN_ID does here.
     */
    public static void setMaxCoinsInId(String id) {
        setString("MAX_COINS_IN_ID", id);
    }

    public static String getMaxConnectedId() {
        return getString("MAX_CONNECTED_ID", "[]");
    }

    public static void setMaxCoinsRewardId(String id) {
        setString("MAX_COINS_REWARD_ID", id);
    }

    public static String getMaxDisconId() {
        return getString("MAX_DISCON_ID", "[]");
    }

    public static void setMaxConnectedId(String id) {
        setString("MAX_CONNECTED_ID", id);
    }

    public static String getMaxFreeServerId() {
        return getString("MAX_FREESERVER_ID", "[]");
    }

    public static void setMaxDisconId(String id) {
        setString("MAX_DISCON_ID", id);
    }

    /**
     * Unlike the neighbouring Max getters, this one falls back to a fixed unit-id text instead of
     * [].
     */
    public static String getMaxHomeAdId() {
        return getString("MAX_HOME_AD_ID", "YOUR_MAX_HOME_AD_UNIT_ID");
    }

    public static void setMaxFreeServerId(String id) {
        setString("MAX_FREESERVER_ID", id);
    }

    public static String getMaxHotstartId() {
        return getString("MAX_HOTSTART_ID", "[]");
    }

    public static void setMaxHomeAdId(String id) {
        setString("MAX_HOME_AD_ID", id);
    }

    public static String getMaxMrecId() {
        return getString("MAX_MREC_ID", "[]");
    }

    public static void setMaxHotstartId(String id) {
        setString("MAX_HOTSTART_ID", id);
    }

    public static String getMaxRewardId() {
        return getString("MAX_REWARD_ID", "[]");
    }

    public static void setMaxMrecId(String id) {
        setString("MAX_MREC_ID", id);
    }

    public static String getMaxSplashId() {
        return getString("MAX_SPLASH_ID", "[]");
    }

    public static void setMaxRewardId(String id) {
        setString("MAX_REWARD_ID", id);
    }

    public static String getMaxTestspeedId() {
        return getString("MAX_TESTSPEED_ID", "[]");
    }

    public static void setMaxSplashId(String id) {
        setString("MAX_SPLASH_ID", id);
    }

    /**
     * Defaults to layout style 1 when setNativeAdLayout was never called.
     */
    public static int getNativeAdLayout() {
        return getInt("native_ad_layout", 1);
    }

    public static void setMaxTestspeedId(String id) {
        setString("MAX_TESTSPEED_ID", id);
    }

    public static String getReliveInId() {
        return getString("relive_in_id", "[]");
    }

    public static void setNativeAdLayout(int style) {
        setInt("native_ad_layout", style);
    }

    public static String getReliveInRealId() {
        return getString("relive_in_real_id", "[]");
    }

    public static void setReliveInId(String id) {
        setString("relive_in_id", id);
    }

    public static String getReliveOpenId() {
        return getString("relive_open_id", "[]");
    }

    public static void setReliveInRealId(String id) {
        setString("relive_in_real_id", id);
    }

    public static String getRewardId() {
        return getString("reward_id", "[]");
    }

    public static void setReliveOpenId(String id) {
        setString("relive_open_id", id);
    }

    /**
     * Defaults to 10000 when unset, against 15000 for the connected-page wait time.
     */
    public static int getSplashAdWaitTime() {
        return getInt("splash_ad_wait_time", 10000);
    }

    public static void setRewardId(String id) {
        setString("reward_id", id);
    }

    /**
     * Every named String getter routes through here with its own default.
     */
    public static String getString(String key, String def) {
        return app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setSkipAdTime(int time) {
        setInt("skip_ad_time", time);
    }

    public static String getTestspeedInId() {
        return getString("TESTSPEED_IN_ID", "[]");
    }

    public static void setSplashAdWaitTime(int time) {
        setInt("splash_ad_wait_time", time);
    }

    public static String getTestspeedResultId() {
        return getString("TESTSPEED_RESULT_ID", "[]");
    }

    public static void setSplashId(String id) {
        setString("splash_id", id);
    }

    /**
     * Defaults to an empty string rather than [], unlike the id getters.
     */
    public static String getUid() {
        return getString("uid", "");
    }

    public static void setSplashInId(String id) {
        setString("splash_in_id", id);
    }

    /**
     * commit blocks until the write finishes and returns a success flag, which is discarded here.
     * setInt, setLong and setString follow the same pattern.
     */
    public static void setBoolean(String key, boolean value) {
        app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void setSplashOpenId(String id) {
        setString("splash_open_id", id);
    }

    public static void setInt(String key, int value) {
        app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void setTestspeedInId(String id) {
        setString("TESTSPEED_IN_ID", id);
    }

    public static void setLong(String key, long value) {
        app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void setTestspeedResultId(String id) {
        setString("TESTSPEED_RESULT_ID", id);
    }

    /**
     * All named String setters funnel through here. Each call reopens the preferences and commits
     * a single key, so saving several ids means several separate disk writes.
     */
    public static void setString(String key, String value) {
        app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void setUid(String s) {
        setString("uid", s);
    }

    public static String getAid() {
        return getString("aid", "[]");
    }

    public static void setAid(String id) {
        setString("aid", id);
    }

    public static boolean isAdCanBack() {
        return getBoolean("ad_can_back", false);
    }

    public static void setAdCanBack(boolean v) {
        setBoolean("ad_can_back", v);
    }

    /**
     * Returns 0 until setAdClearTime stores a value, so callers can treat 0 as never set.
     */
    public static long getAdClearTime() {
        return getLong("ad_clear_time", 0);
    }

    public static void setAdClearTime(long t) {
        setLong("ad_clear_time", t);
    }

    /**
     * Click and show counts come in pairs: a configured value (default 5 here, 20 for
     * ad_show_count) and a _current key that starts at 0. Each is read and written as an int.
     */
    public static int getAdClickCount() {
        return getInt("ad_click_count", 5);
    }

    public static void setAdClickCount(int c) {
        setInt("ad_click_count", c);
    }

    public static int getAdClickCountCurrent() {
        return getInt("ad_click_count_current", 0);
    }

    public static void setAdClickCountCurrent(int c) {
        setInt("ad_click_count_current", c);
    }

    /**
     * Defaults to 2 when ad_open_type_hotstart is unset.
     */
    public static int getAdOpenTypeHotstart() {
        return getInt("ad_open_type_hotstart", 2);
    }

    public static void setAdOpenTypeHotstart(int t) {
        setInt("ad_open_type_hotstart", t);
    }

    /**
     * The platform is an int code that defaults to 1. The meaning of each code is not defined in
     * this class.
     */
    public static int getAdPlatform() {
        return getInt("AD_PLATFORM", 1);
    }

    public static void setAdOpenTypeSplash(int t) {
        setInt("ad_open_type_splash", t);
    }

    public static int getAdShowCount() {
        return getInt("ad_show_count", 20);
    }

    public static void setAdPlatform(int p) {
        setInt("AD_PLATFORM", p);
    }

    public static int getAdShowCountCurrent() {
        return getInt("ad_show_count_current", 0);
    }

    public static void setAdShowCount(int c) {
        setInt("ad_show_count", c);
    }

    /**
     * Defaults to true until setAllowProxySelf(false) is stored.
     */
    public static boolean isAllowProxySelf() {
        return getBoolean("allow_proxy_self", true);
    }

    public static void setAdShowCountCurrent(int c) {
        setInt("ad_show_count_current", c);
    }

    /**
     * ActivityTracker reads RELIVE_ENABLE through this with a default of true, so the relive event
     * stays on unless that key has been stored as false.
     */
    public static boolean getBoolean(String key, boolean def) {
        return app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void setAdmobId(String id) {
        setString("admob_id", id);
    }

    public static boolean isChinaIp() {
        return getBoolean("china_ip", false);
    }

    public static void setAllowProxySelf(boolean v) {
        setBoolean("allow_proxy_self", v);
    }

    public static String getCoinsInId() {
        return getString("COINS_IN_ID", "[]");
    }

    public static void setChinaIp(boolean v) {
        setBoolean("china_ip", v);
    }

    public static String getCoinsRewardId() {
        return getString("COINS_REWARD_ID", "[]");
    }

    public static void setCoinsInId(String id) {
        setString("COINS_IN_ID", id);
    }

    public static int getConpageAdClickCount() {
        return getInt("conpage_ad_click_count", 5);
    }

    public static void setCoinsRewardId(String id) {
        setString("COINS_REWARD_ID", id);
    }

    public static int getConpageAdClickCountCurrent() {
        return getInt("conpage_ad_click_count_current", 0);
    }

    public static void setConpageAdClickCount(int c) {
        setInt("conpage_ad_click_count", c);
    }

    public static String getConPageAdId() {
        return getString("con_page_ad_id", "[]");
    }

    public static void setConpageAdClickCountCurrent(int c) {
        setInt("conpage_ad_click_count_current", c);
    }

    /**
     * Feeds AdManager.loadInterstitial. When con_page_back_ad_id is absent, the fixed default text
     * here becomes the requested unit id.
     */
    public static String getConPageBackAdId() {
        return getString("con_page_back_ad_id", "YOUR_ADMOB_CON_PAGE_BACK_AD_UNIT_ID");
    }

    public static void setConPageAdId(String id) {
        setString("con_page_ad_id", id);
    }

    /**
     * Defaults to 15000 when connected_ad_wait_time is unset.
     */
    public static int getConnectedAdWaitTime() {
        return getInt("connected_ad_wait_time", 15000);
    }

    public static void setConPageBackAdId(String admobId) {
        setString("con_page_back_ad_id", admobId);
    }

    /**
     * connected_id and connected_in_id are separate keys; this getter reads only connected_id.
     */
    public static String getConnectedId() {
        return getString("connected_id", "[]");
    }

    public static void setConnectedAdType(int t) {
        setInt("connected_ad_type", t);
    }

    /**
     * Defaults to 0, unlike the hotstart open type, which defaults to 2.
     */
    public static int getDisconnectAdType() {
        return getInt("disconnect_ad_type", 0);
    }

    public static void setConnectedAdWaitTime(int time) {
        setInt("connected_ad_wait_time", time);
    }

    public static String getDisconnectInId() {
        return getString("disconnect_in_id", "[]");
    }

    public static void setConnectedInId(String id) {
        setString("connected_in_id", id);
    }

    public static String getDisconnectedInId() {
        return getString("disconnected_in_id", "[]");
    }

    public static void setConnectedId(String id) {
        setString("connected_id", id);
    }

    public static String getFreeServerId() {
        return getString("FREE_SERVER_ID", "[]");
    }

    public static void setDisconnectAdType(int t) {
        setInt("disconnect_ad_type", t);
    }

    public static String getHomeAdId() {
        return getString("home_ad_id", "YOUR_ADMOB_HOME_AD_UNIT_ID");
    }

    public static void setDisconnectInId(String id) {
        setString("disconnect_in_id", id);
    }

    /**
     * These getters return def only when the key is absent. A key must always be written
     * with one type; reading a string key through getInt throws ClassCastException.
     */
    public static int getInt(String key, int def) {
        return app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).getInt(key, def);
    }

    /**
     * Writes disconnected_in_id, the key getDisconnectedInId reads. disconnect_in_id is a
     * different key with its own pair of accessors.
     */
    public static void setDisconnectedInId(String id) {
        setString("disconnected_in_id", id);
    }
}
