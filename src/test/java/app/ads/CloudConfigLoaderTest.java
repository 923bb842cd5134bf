/*
 * Runs CloudConfigLoader.fetchConfig against a local HTTP server and checks what lands in
 * Settings. Each test writes api_base_url before fetching, so the loader reads the local address.
 * It then polls for the is_check flag before asserting, and stops the server in finally, so a
 * failed wait does not leave it running.
 */
package app.ads;

import com.alvalix.vpn.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigLoaderTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** The config the API serves lands in Settings, each field under the key its readers use. */
    @Test
    public void fetchedConfigIsWrittenToSettings() throws Exception {
        // ApiServer serves the stub config on a local address given by baseUrl().
        ApiServer server = ApiServer.start();
        try {
            Settings.setString("api_base_url", server.baseUrl());
            new CloudConfigLoader().fetchConfig();
            awaitConfig();
        } finally {
            server.stop();
        }
        // Each expected value here is the one in the stub config, so a key renamed on either side
        // fails this test.
        assertTrue(Settings.getBoolean("SPLASH_NATIVE_AD_SHOW_TIMER", false));
        assertEquals(8000, Settings.getConnectedAdWaitTime());
        assertEquals("admob-app-1", Settings.getString("admob_id", ""));
        assertEquals("[\"admob-splash-native-1\",\"admob-splash-native-2\"]", Settings.getString("splash_id", ""));
        assertEquals("[\"admob-relive-interstitial-1\"]", Settings.getReliveInId());
        assertEquals("[\"admob-relive-interstitial-2\"]", Settings.getReliveInRealId());
        assertEquals("[\"admob-connected-interstitial-1\"]", Settings.getConnectedId());
        assertEquals("[\"admob-disconnect-native-1\"]", Settings.getDisconnectedInId());
        assertEquals("[\"admob-disconnect-interstitial-1\"]", Settings.getDisconnectInId());
        assertEquals("admob-con-page-back-1", Settings.getConPageBackAdId());
        assertEquals("admob-home-banner-1", Settings.getHomeAdId());
        assertEquals("[\"max-splash-interstitial-1\"]", Settings.getMaxSplashId());
        assertEquals("max-home-banner-1", Settings.getMaxHomeAdId());
        assertEquals(30, Settings.getAdShowCount());
        assertEquals(3, Settings.getConpageAdClickCount());
        assertEquals("[\"aid-1\"]", Settings.getAid());
        assertEquals(1, Settings.getAdOpenTypeHotstart());
        assertEquals("A new version is available with faster servers and fixes.", Settings.getString("update_message", ""));
    }

    /** A failed answer is retried once, at the configured address, and the second answer is applied. */
    @Test
    public void failedRequestIsRetried() throws Exception {
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        byte[] config = Files.readAllBytes(Paths.get("stubs/apiserver/config.json"));
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getCloudConfig", exchange -> {
            // Reads the request body to the end before answering.
            exchange.getRequestBody().readAllBytes();
            // The counter tells the first request from the retry: the first gets a 500 with no
            // body (length -1), and the second gets the config.
            if (requests.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                exchange.sendResponseHeaders(200, config.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(config);
                }
            }
            // Closing the exchange ends each answer, the 500 included.
            exchange.close();
        });
        server.start();
        try {
            Settings.setString("api_base_url", "http://127.0.0.1:" + server.getAddress().getPort());
            new CloudConfigLoader().fetchConfig();
            awaitConfig();
        } finally {
            // Stops at once, with no wait for open exchanges.
            server.stop(0);
        }
        // 30 is the show count in the served config, so it is there only if the second answer was
        // applied.
        assertEquals(30, Settings.getAdShowCount());
    }

    /** Waits for "is_check", which the served config turns on near the end of its writes. */
    private static void awaitConfig() throws InterruptedException {
        // Up to 200 polls of 50 ms, about 10 s of real time.
        for (int i = 0; i < 200 && !Settings.getBoolean("is_check", false); i++) {
            Thread.sleep(50);
        }
        // Fails with "config applied" if the flag never came on.
        assertTrue("config applied", Settings.getBoolean("is_check", false));
    }
}
