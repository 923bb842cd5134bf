package app.ads;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsLoggerTest.ShadowFirebaseAnalytics.class)
public class AdEventLoggerTest {

    private static final long HOUR = 60 * 60000L;

    @After
    public void tearDown() throws Exception {
        AnalyticsLoggerTest.ShadowFirebaseAnalytics.events.clear();
        Host.reset();
    }

    /**
     * Shows count against the day's limit and close every gate, once reported to analytics;
     * a start within 24 h keeps the counts, the first start after 24 h clears them.
     */
    @Test
    public void showLimitClosesTheGatesUntilTheDailyReset() {
        Settings.setAdShowCount(2);
        assertTrue(AdEventLogger.isEnabled());
        assertTrue(AdEventLogger.isAdLoadAllowed());
        AdEventLogger.logAdTaken();
        AdEventLogger.logAdTaken();
        assertFalse(AdEventLogger.isEnabled());
        assertFalse(AdEventLogger.isAdLoadAllowed());
        assertEquals(1, Collections.frequency(AnalyticsLoggerTest.ShadowFirebaseAnalytics.events, "AdLimited Bundle[{type=all}]"));

        startAppAfter(23 * HOUR);
        assertFalse(AdEventLogger.isEnabled());

        startAppAfter(24 * HOUR);
        assertTrue(AdEventLogger.isEnabled());
        assertTrue(AdEventLogger.isAdLoadAllowed());
        assertEquals(0, Settings.getAdShowCountCurrent());
    }

    /** A click closes only the gates whose limit it counts against. */
    @Test
    public void eachClickLimitClosesItsOwnGate() {
        Settings.setAdClickCount(1);
        Settings.setConpageAdClickCount(1);
        AdEventLogger.logAdClicked();
        assertFalse(AdEventLogger.isEnabled());
        assertTrue(AdEventLogger.isAdLoadAllowed());

        Settings.setAdClickCountCurrent(0);
        AdEventLogger.onNativeAdClicked();
        assertTrue(AdEventLogger.isEnabled());
        assertFalse(AdEventLogger.isAdLoadAllowed());
    }

    /** Starts the application again, its last counter reset the given time ago. */
    private static void startAppAfter(long sinceReset) {
        Settings.setAdClearTime(System.currentTimeMillis() - sinceReset);
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();
    }
}
