/*
 * Robolectric tests for the speed test page. setUp binds the VPN service through Host, makes a
 * Singapore server with its own profile the current one, and then waits for a server refresh to
 * finish. Each test uses measure to point the "ping_host" setting at a host, build the page and
 * pump the main looper until loading ends. It then checks the result text and what the second
 * button does. tearDown resets the shared Host state so no test sees another's.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.ServerConfig;
import app.ads.ServerRefresher;
import app.ads.VpnManager;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestSpeedActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.bindVpnService();
        ServerConfig server = new ServerConfig();
        server.name = "Singapore";
        server.countryCode = "SG";
        server.profile = VpnManager.getInstance().createProfile("203.0.113.21");
        VpnManager.getInstance().updateProfile(server);
        // Lets the refresh BaseApplication started finish first.
        for (int i = 0; i < 200 && ServerRefresher.getInstance().refreshing; i++) {
            // The loop polls at most 200 times at 50 ms, so setUp goes on after about 10 seconds
            // even if the refresh flag never clears.
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** Starts the page and runs the main looper until the ping thread's result is shown. */
    private static TestSpeedActivity measure(String host) throws InterruptedException {
        // The setting is written before the activity is built, so the ping started during setup
        // reads this host.
        Settings.setString("ping_host", host);
        TestSpeedActivity page = Robolectric.buildActivity(TestSpeedActivity.class).setup().get();
        // The country name comes from the server that setUp made current.
        assertEquals("Singapore", ((TextView) page.findViewById(R.id.country_name)).getText().toString());
        // Each round gives the ping thread 50 ms of real time and then idles the main looper for
        // 10 ms, so a result it posted reaches the views. The loop ends after about 10 seconds at
        // most.
        for (int i = 0; i < 200 && page.findViewById(R.id.loading_layout).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            Host.idleFor(10);
        }
        // If loading never ended within those rounds, the test fails here rather than checking
        // stale text.
        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
        return page;
    }

    @Test
    public void reachableHostShowsTheSpeedBand() throws Exception {
        // The loopback address answers locally, so the ping succeeds.
        TestSpeedActivity page = measure("127.0.0.1");
        assertEquals("Speed: 500-800Mbps", ((TextView) page.findViewById(R.id.speed_text)).getText().toString());
        assertEquals("Test again", ((TextView) page.findViewById(R.id.test_again)).getText().toString());
        // Close finishes the page.
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedTestRefreshesServersAndReconnectOpensTheServerList() throws Exception {
        // The stamp is taken before the page starts, so any change shows that the failure started
        // a refresh.
        long refreshedBefore = Settings.getLong("server_refresh_time", 0);
        // Names under .invalid never resolve, so the ping fails.
        TestSpeedActivity page = measure("ping.invalid");
        assertEquals(page.getString(R.string.reconnect_text), ((TextView) page.findViewById(R.id.speed_text)).getText().toString());
        assertEquals("Reconnect", ((TextView) page.findViewById(R.id.test_again)).getText().toString());
        // The loop waits at most about 10 seconds for the refresh to write a new stamp.
        for (int i = 0; i < 200 && Settings.getLong("server_refresh_time", 0) == refreshedBefore; i++) {
            Thread.sleep(50);
        }
        assertNotEquals(refreshedBefore, Settings.getLong("server_refresh_time", 0));

        // After a failure the page stays open until the user acts.
        assertFalse(page.isFinishing());
        page.findViewById(R.id.test_again).performClick();
        // Robolectric records started intents instead of launching them, so the list page shows up
        // here and is not opened.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ServerListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
