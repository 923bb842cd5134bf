package app.ads;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.alvalix.vpn.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.CharonVpnService;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VpnManagerTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** After the system drops the VPN service, a connect binds it again, in place of the lost binding, and starts once bound. */
    @Test
    public void connectAfterTheServiceWasLostBindsAgainAndStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindVpnService();
        VpnManager manager = VpnManager.getInstance();
        // Lets the looper deliver the first binding; its connection is the one recorded.
        Host.idleFor(10);
        ServiceConnection first = shadowOf(app).getBoundServiceConnections().get(0);
        // Calling onServiceDisconnected directly plays the system dropping the service, while the
        // binding stays recorded.
        first.onServiceDisconnected(new ComponentName(app, CharonVpnService.class));

        List<String> calls = new ArrayList<>();
        manager.setListener(new VpnManager.Listener() {
            public void onConnecting() { calls.add("connecting"); }
            public void onConnected(boolean newConnection) { calls.add("connected " + newConnection); }
            public void onConnectFailed() { calls.add("failed"); }
            public void onStopped(boolean showAd) { calls.add("stopped " + showAd); }
            public void onProfileUpdated() { calls.add("profile"); }
        });
        ServerConfig server = new ServerConfig();
        server.profile = manager.createProfile("127.0.0.1");
        manager.serverConfig = server;
        manager.startConnection();
        // Still connecting at this point: the start waits for the new binding, which only
        // completes when the looper runs.
        assertTrue(manager.isConnecting());
        assertFalse(manager.isConnected());
        Host.idleFor(100);
        // Exactly one connection, and not the first, so the lost one was released when the new one
        // was made.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertNotSame(first, shadowOf(app).getBoundServiceConnections().get(0));
        assertTrue(manager.isConnected());
        assertFalse(manager.isConnecting());
        // Exactly two callbacks, with no failure, and the connection is reported as new.
        assertEquals(List.of("connecting", "connected true"), calls);
    }
}
