/*
 * Checks AppUtils.parseServerList: empty text, a JSON object instead of an array, and cut-off JSON
 * each give null, while a valid array fills both the main and the backup list with the same
 * entries in the same order, each with a display name built from its countryCode and index.
 */
package app.ads;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.bean.ServerList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsServerListTest {

    /**
     * Clears the singletons and VPN state so the next test starts fresh.
     */
    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void parseServerListRejectsBadTextAndNamesEachServer() {
        assertNull(AppUtils.parseServerList(""));
        assertNull(AppUtils.parseServerList("{\"serverIp\":\"203.0.113.1\"}"));
        assertNull(AppUtils.parseServerList("[{\"serverIp\":"));

        ServerList list = AppUtils.parseServerList("[{\"serverIp\":\"203.0.113.1\",\"countryCode\":\"GB\",\"index\":\"DEFAULT\"},"
                + "{\"serverIp\":\"203.0.113.2\",\"countryCode\":\"SG\",\"index\":\"NA\"},"
                + "{\"serverIp\":\"203.0.113.3\",\"countryCode\":\"ZZ\",\"index\":\"3\"}]");
        assertEquals(3, list.getServers().size());
        assertEquals(3, list.getBackupServers().size());
        // DEFAULT gives Auto Select, SG with NA gives the country name, and the unrecognised ZZ
        // with index 3 keeps the code followed by the index.
        String[] names = {"Auto Select", "Singapore", "ZZ 3"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.getServers().get(i).getDisplayName());
            assertEquals(names[i], list.getBackupServers().get(i).getDisplayName());
        }
        // The backup entry's config is the serverIp it was parsed from.
        assertEquals("203.0.113.3", list.getBackupServers().get(2).getConfig());
    }
}
