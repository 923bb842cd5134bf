package com.alvalix.vpn;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.CharonVpnService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: Robolectric keeps static fields from one test to the next, so each test
 * starts from fresh singletons (call reset() in @After, before the next Application is created); the VPN service stand-in is bound the way the system would bind it.
 */
public final class Host {

    private static final String[] SINGLETONS = {
            "app.ads.VpnManager", "app.ads.AdManager", "app.ads.ServerRefresher", "app.prefs.ProxyAppStore",
            "app.ads2.AdManager", "app.ads2.InterstitialAdLoader", "app.ads2.BackupInterstitialAdLoader",
            "app.ads2.SimpleInterstitialAdLoader", "app.ads2.InterstitialAdPool", "app.ads2.DelayedInterstitialPool",
            "app.ads2.MRecAdLoader", "app.ads2.BackupMRecAdLoader", "app.ads2.RewardedAdLoader",
            "com.alvalix.vpn.ad.NativeAdManager", "com.alvalix.vpn.ad.TestSpeedResultNativeAdManager",
            "com.alvalix.vpn.ad.HotStartNativeAdLoader", "com.alvalix.vpn.ad.NativeAdLoader",
            "com.alvalix.vpn.ad.InterstitialAdManager", "com.alvalix.vpn.ad.TestSpeedInterstitialAdManager",
            "com.alvalix.vpn.ad.ResumeNativeAdLoader", "com.alvalix.vpn.ad.InterstitialAdPreloader",
            "com.alvalix.vpn.ad.AppOpenAdLoader", "com.alvalix.vpn.ad.InterstitialAdLoader",
            "com.alvalix.vpn.ad.ResultNativeAdHolder", "com.alvalix.vpn.ad.RewardedAdLoader",
            "com.alvalix.vpn.ad.ConnectInterstitialAdManager", "com.alvalix.vpn.ad.RewardedAdManager",
            "com.alvalix.vpn.ad.AppStateHolder", "org.greenrobot.eventbus.EventBus"};

    private Host() {
    }

    /** Clears every singleton instance and the VPN state a previous test left behind. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field state = Class.forName("app.ads.VpnManager").getDeclaredField("state");
        state.setAccessible(true);
        state.setInt(null, 0);
    }

    /** Binds the VPN service stand-in for the app, as the system does for a declared service. */
    public static CharonVpnService bindVpnService() {
        CharonVpnService service = Robolectric.buildService(CharonVpnService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CharonVpnService.class), service.onBind(null));
        return service;
    }

    /**
     * Points the app's API and store page addresses at the stand-in server. Call it under
     * LazyApplication, before the Application is created: the app reads the preferences written here.
     */
    public static void pointAt(ApiServer server) throws IOException {
        Path prefs = RuntimeEnvironment.getTempDirectory().create("x").getParent()
                .resolve("com.free.connect.vpn.proxy-dataDir/shared_prefs/vpn_preference.xml");
        Files.createDirectories(prefs.getParent());
        Files.write(prefs, ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <string name=\"api_base_url\">" + server.baseUrl() + "</string>\n"
                + "    <string name=\"store_base_url\">" + server.baseUrl() + "</string>\n</map>\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper for the given time, so posted callbacks and delays run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
