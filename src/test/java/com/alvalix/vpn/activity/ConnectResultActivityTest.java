/*
 * Covers the screen shown after connecting: the server name, a running timer, a row of rating
 * stars, and the speed-test and close buttons. Both tests bind the VPN service and give VpnManager
 * a ServerConfig with a created profile before building any screen. The first test goes through
 * updateProfile; the second sets serverConfig directly and gives the server no name. The second
 * test checks that the result, speed-test, home and disconnect screens all show the same flag.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.ads.CountryFlags;
import app.ads.ServerConfig;
import app.ads.VpnManager;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectResultActivityTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void showsServerAndTimerRatesWithFiveStarsAndOpensSpeedTestOrCloses() {
        Host.bindVpnService();
        ServerConfig server = new ServerConfig();
        server.name = "United States 1";
        server.countryCode = "US";
        server.profile = VpnManager.getInstance().createProfile("203.0.113.1");
        VpnManager.getInstance().updateProfile(server);
        // The application shadow records starts made from the page. Clearing it right before the
        // taps means later reads see only the starts those taps cause.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        ConnectResultActivity page = Robolectric.buildActivity(ConnectResultActivity.class).setup().get();
        assertEquals("United States 1", ((TextView) page.findViewById(R.id.country_name)).getText().toString());
        // Robolectric leaves windows hidden; shown as the system would, the timer ticks.
        page.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        TextView timer = page.findViewById(R.id.timer);
        String started = timer.getText().toString();
        // The timer starts at zero hours in hh:mm:ss form, and three idled seconds must change its
        // text.
        assertTrue(started, started.matches("00:\\d\\d:\\d\\d"));
        Host.idleFor(3000);
        assertNotEquals(started, timer.getText().toString());

        // The stars take taps once their run has lit them; only five stars ask for a rating.
        app.clearNextStartedActivities();
        page.findViewById(R.id.iv_score4).performClick();
        // Four stars start nothing and leave "fivestar" unset. Five stars open this package's
        // market page and set the flag.
        assertNull(app.getNextStartedActivity());
        assertFalse(Settings.getBoolean("fivestar", false));
        page.findViewById(R.id.iv_score5).performClick();
        Intent rate = app.getNextStartedActivity();
        assertEquals("market://details?id=" + page.getPackageName(), rate.getDataString());
        assertTrue(Settings.getBoolean("fivestar", false));

        page.findViewById(R.id.test_speed).performClick();
        // 1.1 seconds are idled before the speed-test start is read, and by then the page is
        // finishing.
        Host.idleFor(1100);
        assertEquals(TestSpeedActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        ConnectResultActivity again = Robolectric.buildActivity(ConnectResultActivity.class).setup().get();
        again.findViewById(R.id.close).performClick();
        assertTrue(again.isFinishing());
    }

    /** A server with a country code but no name: the result, speed-test, home and disconnect screens show it with its flag. */
    @Test
    public void serverWithoutANameShowsItsFlag() throws Exception {
        Host.bindVpnService();
        ServerConfig server = new ServerConfig();
        server.countryCode = "US";
        server.profile = VpnManager.getInstance().createProfile("203.0.113.1");
        VpnManager.getInstance().serverConfig = server;
        // Flags are compared through ConstantState, because separate Drawable objects loaded from
        // the same resource can share one state.
        Drawable.ConstantState flag = CountryFlags.getFlagDrawable(RuntimeEnvironment.getApplication(), "US").getConstantState();

        ConnectResultActivity page = Robolectric.buildActivity(ConnectResultActivity.class).setup().get();
        assertEquals(flag, ((ImageView) page.findViewById(R.id.server_icon)).getDrawable().getConstantState());
        // ping_host points the speed test at the loopback address. The loop then polls up to 200
        // times, sleeping 50 ms of real time and idling 10 ms each round, about ten seconds at
        // most, until the loading layout is gone.
        Settings.setString("ping_host", "127.0.0.1");
        TestSpeedActivity speed = Robolectric.buildActivity(TestSpeedActivity.class).setup().get();
        assertEquals(flag, ((ImageView) speed.findViewById(R.id.server_icon)).getDrawable().getConstantState());
        for (int i = 0; i < 200 && speed.findViewById(R.id.loading_layout).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            Host.idleFor(10);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(flag, ((ImageView) home.findViewById(R.id.main_conn_region_icon)).getDrawable().getConstantState());
        DisconActivity disconnected = Robolectric.buildActivity(DisconActivity.class).setup().get();
        assertEquals(flag, ((ImageView) disconnected.findViewById(R.id.server_icon)).getDrawable().getConstantState());
    }
}
