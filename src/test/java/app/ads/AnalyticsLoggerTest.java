package app.ads;

import android.os.Bundle;

import com.alvalix.vpn.Host;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsLoggerTest.ShadowFirebaseAnalytics.class)
public class AnalyticsLoggerTest {

    /**
     * Records each event that reaches FirebaseAnalytics.logEvent, as "name Bundle[{params}]". The real
     * SDK starts here but collects nothing (the app has no Firebase project configuration).
     */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        static final List<String> events = new CopyOnWriteArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name + " " + params);
        }
    }

    @After
    public void tearDown() throws Exception {
        ShadowFirebaseAnalytics.events.clear();
        Host.reset();
    }

    /**
     * The start's server refresh, with the API at its default address (unreachable here), falls
     * back to the bundled pools and reports that to Firebase Analytics with its parameter.
     */
    @Test
    public void serverFallbackEventReachesFirebaseAnalytics() throws Exception {
        String expected = "ServerResult Bundle[{source=local}]";
        for (int i = 0; i < 200 && !ShadowFirebaseAnalytics.events.contains(expected); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowFirebaseAnalytics.events.toString(), ShadowFirebaseAnalytics.events.contains(expected));
    }
}
