/*
 * Exercises the server list and its FAST and FREE tabs, each a ListView taken from
 * ServerViewPagerAdapter's pages. Each test first waits for the launch refresh to end with a list
 * cached, so the tabs have rows. One test picks a free server and follows home through its
 * pre-connect ad and the VPN permission to a connection. Another shows a FAST pick saved as VIP
 * while FAST_SERVER_EXPIRED_DATE lies ahead. The third points api_base_url at a local ApiServer
 * and checks three refresh outcomes by their toasts and the cached list.
 */
package com.alvalix.vpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.adapter.ServerViewPagerAdapter;
import com.free.connect.vpn.proxy.R;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import app.ads.ServerRefresher;
import app.ads.VpnManager;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerListActivityTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** The refresh BaseApplication started at launch ends on the bundled list (api.example is unreachable). */
    private static void awaitRefresh() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, until no refresh is running and a list is
        // cached. The assert after the loop fails if a refresh is still going.
        for (int i = 0; i < 200 && (ServerRefresher.getInstance().refreshing
                || Settings.getString("server_data_key_new", "").isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertFalse(ServerRefresher.getInstance().refreshing);
        // Runs main-looper work the refresh posted before the test goes on.
        Host.idleFor(100);
    }

    /** Runs the main looper until a toast shows, as the refresh thread's event reaches the screen. */
    private static String awaitToast() throws InterruptedException {
        // Clears earlier toasts so one left from a previous step is not taken as this step's
        // result. The result is null if no toast shows within about 10 s.
        ShadowToast.reset();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            // Each round also runs the looper, because the toast only shows once the refresh
            // thread's posted event is handled there.
            Host.idleFor(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView page(ServerListActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return (ListView) ((ServerViewPagerAdapter) pager.getAdapter()).pages.get(position);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no view to reuse, so the checks read what the
        // adapter renders for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowName(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.server_name)).getText().toString();
    }

    @Test
    public void fastTabLocksWhileExpiredAndFreePickIsSavedAndHomeConnects() throws Exception {
        Host.bindVpnService();
        awaitRefresh();
        Settings.setBoolean("FASTSERVER_NOTE", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.idleFor(1000);
        home.findViewById(R.id.main_conn_group).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ServerListActivity.class.getName(), intent.getComponent().getClassName());
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class, intent).setup().get();

        TabLayout tabs = list.findViewById(R.id.tab_layout);
        assertEquals("FAST", tabs.getTabAt(0).getText());
        assertEquals("FREE", tabs.getTabAt(1).getText());
        ListView fast = page(list, 0);
        ListView free = page(list, 1);
        assertTrue(fast.getCount() > 1);

        // Fast time never bought: the FAST rows are locked and a pick first asks through the alert.
        assertEquals(View.VISIBLE, row(fast, 1).findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, row(free, 1).findViewById(R.id.lock).getVisibility());
        // Clicks row 1 with position 1 and id 1, as a tap on that row would.
        fast.performItemClick(row(fast, 1), 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No profile is saved while the alert is up.
        assertNull(VpnManager.getInstance().getProfile());
        ShadowDialog.getLatestDialog().dismiss();

        String picked = rowName(free, 1);
        free.performItemClick(row(free, 1), 1, 1);
        assertTrue(list.isFinishing());
        // A free pick is saved as the profile with vip false, and the list closes.
        assertEquals(picked, VpnManager.getInstance().getProfile().name);
        assertFalse(VpnManager.getInstance().getProfile().vip);

        // Home takes the saved server and starts its connect: the pre-connect ad, then the tunnel.
        Host.idleFor(300);
        assertEquals(picked, ((TextView) home.findViewById(R.id.main_conn_region_name)).getText().toString());
        View adDialog = home.findViewById(R.id.home_dialog_view);
        assertEquals(View.VISIBLE, adDialog.getVisibility());
        // The skip button is waited for over five seconds of looper time before it is tapped.
        Host.idleFor(5000);
        adDialog.findViewById(R.id.skip_ad).performClick();
        // The system asks for the VPN permission once; the user grants it.
        ShadowActivity.IntentForResult permission = shadowOf(home).getNextStartedActivityForResult();
        // Request code 1002 marks the VPN-permission request started for result.
        assertEquals(1002, permission.requestCode);
        shadowOf(home).receiveResult(permission.intent, Activity.RESULT_OK, null);
        Host.idleFor(100);
        assertTrue(VpnManager.getInstance().isConnected());
    }

    @Test
    public void fastPickIsSavedAsVipWhileFastTimeLasts() throws Exception {
        Host.bindVpnService();
        awaitRefresh();
        // An expiry one hour ahead, 3,600,000 ms, unlocks the FAST rows.
        Settings.setLong("FAST_SERVER_EXPIRED_DATE", System.currentTimeMillis() + 3600000L);
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ListView fast = page(list, 0);
        assertEquals(View.GONE, row(fast, 2).findViewById(R.id.lock).getVisibility());
        fast.performItemClick(row(fast, 2), 2, 2);
        // The pick needs no alert, so no dialog exists at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(rowName(fast, 2), VpnManager.getInstance().getProfile().name);
        assertTrue(VpnManager.getInstance().getProfile().vip);
        assertTrue(list.isFinishing());
    }

    @Test
    public void refreshTakesTheApiListElseTheBundledPools() throws Exception {
        Host.bindVpnService();
        awaitRefresh();
        ApiServer server = ApiServer.start();
        try {
            Settings.setString("api_base_url", server.baseUrl());
            ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
            ListView free = page(list, 1);

            list.findViewById(R.id.refreshView).performClick();
            assertEquals("Server list refreshed", awaitToast());
            String cached = Settings.getString("server_data_key_new", "");
            assertTrue(cached.contains("198.51.100.11"));
            // The FREE tab shows one row per cached JSON entry.
            assertEquals(new JSONArray(cached).length(), free.getCount());
            assertEquals("United States 1", rowName(free, 1));

            // An error answer, after its retries: the failure toast, and the list stays.
            awaitRefresh();
            // A path the server does not serve gives an error answer, and the cached list must
            // stay as it was.
            Settings.setString("api_base_url", server.baseUrl() + "/missing");
            list.findViewById(R.id.refreshView).performClick();
            assertEquals("Refresh failed", awaitToast());
            assertEquals(cached, Settings.getString("server_data_key_new", ""));

            // A closed port: the retries fail and the bundled pools stand in.
            awaitRefresh();
            // With the server stopped its port is closed. The finally block stops it again
            // whichever way the test ends.
            server.stop();
            list.findViewById(R.id.refreshView).performClick();
            assertEquals("Server list refreshed", awaitToast());
            cached = Settings.getString("server_data_key_new", "");
            // None of the API list's addresses remain; the bundled pools' entries stand in, with
            // Auto Select as the first row.
            assertFalse(cached.contains("198.51.100."));
            assertTrue(cached.contains("203.0.113."));
            assertEquals(new JSONArray(cached).length(), free.getCount());
            assertEquals("Auto Select", rowName(free, 0));
        } finally {
            server.stop();
        }
    }
}
