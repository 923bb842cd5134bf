package com.alvalix.vpn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.view.HomeDialogAdView;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.ads.ServerConfig;
import app.ads.VpnManager;
import app.ads2.AdManager;
import app.ads2.RewardedAdLoader;
import app.ads2.SimpleInterstitialAdLoader;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    private static ServerConfig server(boolean vip, String gateway) {
        ServerConfig config = new ServerConfig();
        config.name = "Test server";
        config.countryCode = "us";
        config.vip = vip;
        config.profile = VpnManager.getInstance().createProfile(gateway);
        return config;
    }

    /** Opens home with the given server kept from before (the fast-server note already read). */
    private void openHome(boolean vip, String gateway) {
        Settings.setBoolean("FASTSERVER_NOTE", true);
        Host.bindVpnService();
        VpnManager.getInstance().serverConfig = gateway == null ? null : server(vip, gateway);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        Host.idleFor(100);
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
    }

    /** Waits out the dialog ad's 5 s before its skip button shows, then skips. */
    private void skipDialogAd() {
        HomeDialogAdView dialogAd = home.findViewById(R.id.home_dialog_view);
        assertEquals(View.VISIBLE, dialogAd.getVisibility());
        Host.idleFor(5000);
        dialogAd.findViewById(R.id.skip_ad).performClick();
        assertEquals(View.GONE, dialogAd.getVisibility());
    }

    private String state() {
        return ((TextView) home.findViewById(R.id.vpn_state_text)).getText().toString();
    }

    private List<String> started() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(home).getNextStartedActivity()) != null) {
            names.add(intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        }
        return names;
    }

    private static boolean connected() {
        return VpnManager.getInstance().isConnected();
    }

    /**
     * On MAX: the MREC dialog, the VPN permission (denied, then granted), connecting, connected,
     * and the result page once the connect interstitial has loaded.
     */
    @Test
    public void connectShowsTheMrecDialogAsksPermissionAndOpensTheResultPage() {
        Settings.setBoolean("CONNECTED_ENABLE", true);
        openHome(false, "127.0.0.1");
        tap(R.id.connect);
        skipDialogAd();
        ShadowActivity.IntentForResult permission = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1002, permission.requestCode);
        shadowOf(home).receiveResult(permission.intent, Activity.RESULT_CANCELED, null);
        Host.idleFor(100);
        assertFalse(VpnManager.getInstance().isConnecting());
        assertFalse(connected());

        tap(R.id.connect);
        skipDialogAd();
        permission = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(permission.intent, Activity.RESULT_OK, null);
        assertTrue(VpnManager.getInstance().isConnecting());
        assertEquals(home.getString(R.string.connecting), state());
        started();
        tap(R.id.connect); // ignored while connecting
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(View.GONE, home.findViewById(R.id.home_dialog_view).getVisibility());

        Host.idleFor(100);
        assertTrue(connected());
        assertEquals(home.getString(R.string.connected), state());
        Chronometer timer = home.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(SystemClock.elapsedRealtime(), timer.getBase(), 100);
        assertEquals(List.of(ConnectResultActivity.class.getName()), started());
        assertTrue(AdManager.getInstance().isConnectInterstitialReady());
    }

    /**
     * On AdMob, with a server picked from the list (which connects by itself): the native ad
     * overlay comes first; skipping it connects. When the connect interstitial then fails to load,
     * the connection is dropped and the error dialog shows.
     */
    @Test
    public void connectOnAdMobShowsTheNativeOverlayAndSkipConnects() {
        ShadowVpnService.setPrepareResult(null);
        Settings.setAdPlatform(0);
        Settings.setBoolean("CONNECTED_ENABLE", true);
        Settings.setString("connected_id", "[\"\"]");
        openHome(false, null);
        VpnManager.getInstance().updateProfile(server(false, "127.0.0.1"));
        Host.idleFor(200);
        assertEquals("Test server", ((TextView) home.findViewById(R.id.main_conn_region_name)).getText().toString());
        View overlay = home.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(VpnManager.getInstance().isConnecting());
        overlay.findViewById(R.id.skip_ad).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        Host.idleFor(100);
        assertFalse(connected());
        assertEquals(View.GONE, home.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(started().contains(ConnectResultActivity.class.getName()));
    }

    /** An expired FAST server asks first; closing the reward ad early cancels with a toast, watching it connects. */
    @Test
    public void expiredFastServerNeedsTheRewardAdToConnect() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        openHome(true, "127.0.0.1");
        RewardedAdLoader.getInstance().load(null); // a reward ad loaded earlier
        Host.idleFor(100);

        tap(R.id.connect);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        MaxRewardedAd ad = heldRewardAd();
        alert.findViewById(R.id.snap_alert_negative_button).performClick();
        // The user closes the ad before the reward: the app's listener hears displayed and hidden only.
        Field listenerField = com.applovin.mediation.ads.MaxInterstitialAd.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        MaxRewardedAdListener listener = (MaxRewardedAdListener) listenerField.get(ad);
        listenerField.set(ad, null);
        listener.onAdDisplayed(null);
        listener.onAdHidden(null);
        Host.idleFor(100);
        assertEquals(home.getString(R.string.reward_note), ShadowToast.getTextOfLatestToast());
        assertFalse(connected());
        assertFalse(VpnManager.getInstance().isConnecting());

        tap(R.id.connect);
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.snap_alert_negative_button).performClick();
        Host.idleFor(100);
        assertTrue(connected());
        assertTrue(started().contains(ConnectResultActivity.class.getName()));
    }

    @SuppressWarnings("unchecked")
    private static MaxRewardedAd heldRewardAd() throws Exception {
        Field ads = RewardedAdLoader.class.getDeclaredField("ads");
        ads.setAccessible(true);
        return ((List<MaxRewardedAd>) ads.get(RewardedAdLoader.getInstance())).get(0);
    }

    /**
     * With no reward ad ready, the 25 s loader runs while connecting; the reward ad that
     * loads after the connect ends it, so the connection stays after 25 s.
     */
    @Test
    public void lateRewardAdKeepsTheConnectionPastTheCountdown() {
        ShadowVpnService.setPrepareResult(null);
        // No disconnect interstitial is preloaded, so the reward goes straight to the result page.
        Settings.setBoolean("disconnected_enable", false);
        openHome(true, "127.0.0.1");
        assertFalse(AdManager.getInstance().isRewardedReady());
        tap(R.id.connect);
        ShadowDialog.getLatestDialog().findViewById(R.id.snap_alert_negative_button).performClick();
        View loading = home.findViewById(R.id.loading_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());

        Host.idleFor(1000);
        assertTrue(connected());
        assertNotEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(started().contains(ConnectResultActivity.class.getName()));
        Host.idleFor(30000);
        assertTrue(connected());
        assertNotEquals(home.getString(R.string.reward_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Tap while connected, confirm; idle again and the disconnect page shows the session length and server. */
    @Test
    public void disconnectConfirmedShowsTheDisconnectPage() {
        ShadowVpnService.setPrepareResult(null);
        openHome(false, "127.0.0.1");
        tap(R.id.connect);
        skipDialogAd();
        Host.idleFor(100);
        assertTrue(connected());
        started();
        CharSequence length = ((TextView) home.findViewById(R.id.timer)).getText();

        tap(R.id.connect);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.snap_alert_negative_button).performClick();
        assertFalse(connected());
        assertEquals(home.getString(R.string.tap_to_connect), state());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.timer).getVisibility());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DisconActivity.class.getName(), intent.getComponent().getClassName());

        DisconActivity page = Robolectric.buildActivity(DisconActivity.class, intent).setup().get();
        assertEquals(length.toString(), ((TextView) page.findViewById(R.id.timer)).getText().toString());
        assertEquals("Test server", ((TextView) page.findViewById(R.id.country_name)).getText().toString());
    }

    /** A failed connect shows retry and the try-again dialog, which picks a saved server and connects. */
    @Test
    public void failedConnectRetriesWithASavedServer() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        openHome(false, "");
        // The start's server refresh falls back to the bundled list (no network) and saves it.
        for (int i = 0; i < 200 && Settings.getString("server_data_key_new", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        tap(R.id.connect);
        skipDialogAd();
        Host.idleFor(100);
        assertFalse(connected());
        assertEquals(home.getString(R.string.retry), state());
        Dialog tryAgain = ShadowDialog.getLatestDialog();
        assertTrue(tryAgain.isShowing());

        tryAgain.findViewById(R.id.snap_alert_negative_button).performClick();
        ServerConfig saved = VpnManager.getInstance().getProfile();
        assertNotEquals("Test server", saved.name);
        assertEquals(saved.name, ((TextView) home.findViewById(R.id.main_conn_region_name)).getText().toString());
        skipDialogAd();
        Host.idleFor(100);
        assertTrue(connected());
    }

    /**
     * With no server the tap leads to the list; a Chinese locale outside China gets the
     * warning dialog instead of a connect, on a tap and on a server pick.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void connectGuards() {
        openHome(false, null);
        tap(R.id.connect);
        assertEquals(home.getString(R.string.config_init), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(ServerListActivity.class.getName()), started());

        Settings.setBoolean("in_china", false);
        tap(R.id.connect);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(started().isEmpty());
        warning.dismiss();
        VpnManager.getInstance().updateProfile(server(false, "127.0.0.1"));
        Host.idleFor(300);
        assertTrue(warning.isShowing());
        assertFalse(connected());
    }

    /** A newer published version with checks on prompts once a day, or on every resume when forced. */
    @Test
    public void updatePromptOnceADayOrForced() {
        Settings.setBoolean("is_check", true);
        Settings.setString("remote_version", "1.0.1");
        Settings.setString("update_message", "Version 1.0.1 is out");
        openHome(false, "127.0.0.1");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Version 1.0.1 is out", ((TextView) update.findViewById(R.id.update_message)).getText().toString());
        update.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(update.isShowing());
        controller.pause().resume();
        assertFalse(update.isShowing());

        Settings.setBoolean("is_force", true);
        controller.pause().resume();
        assertTrue(update.isShowing());
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.update_button).performClick();
        assertTrue(update.isShowing());

        update.dismiss();
        Settings.setString("remote_version", "1.0.0");
        controller.pause().resume();
        assertFalse(update.isShowing());
        assertSame(update, ShadowDialog.getLatestDialog());
    }

    /** At start the app reads the published version off the store's details page. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void startReadsThePublishedVersion() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Host.pointAt(server);
            RuntimeEnvironment.getApplication();
            for (int i = 0; i < 100 && Settings.getString("remote_version", null) == null; i++) {
                Thread.sleep(100);
            }
            assertEquals("1.1.0", Settings.getString("remote_version", null));
        } finally {
            server.stop();
        }
    }

    /** Back from the background, home shows the relive interstitial over the relive layout. */
    @Test
    public void returnFromBackgroundShowsTheReliveInterstitial() throws Exception {
        openHome(false, "127.0.0.1");
        SimpleInterstitialAdLoader.getInstance().load(null); // as the connect-result page preloads it
        Host.idleFor(100);
        assertTrue(AdManager.getInstance().hasReliveAd());
        controller.pause().stop();
        controller.restart().resume();
        ViewGroup overlay = home.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, overlay.getChildCount());
        assertFalse(AdManager.getInstance().hasReliveAd());
        Host.idleFor(1500); // shown after 1 s; displayed and closed, the overlay goes
        assertEquals(View.GONE, overlay.getVisibility());

        // The next relive ad fails to show (one never filled): the overlay goes all the same.
        reliveAds().set(0, new MaxInterstitialAd("relive", home));
        controller.pause().stop();
        controller.restart().resume();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Host.idleFor(1500);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static List<MaxInterstitialAd> reliveAds() throws Exception {
        Field ads = SimpleInterstitialAdLoader.class.getDeclaredField("ads");
        ads.setAccessible(true);
        return (List<MaxInterstitialAd>) ads.get(SimpleInterstitialAdLoader.getInstance());
    }
}
