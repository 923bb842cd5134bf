/*
 * Drives the coins screen under Robolectric. Each test reaches it from the home screen through
 * openCoins, taps tasks and exchange offers, and checks the balance both in the stored "COINS"
 * setting and in the on-screen label. Ad rewards land only after Host.idleFor advances the main
 * looper, so every task tap is followed by an idle before its reward is checked. Stored settings
 * and the AdManager singleton carry state from step to step, so the main test runs as one ordered
 * story and tearDown resets the host afterwards.
 */
package com.alvalix.vpn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.applovin.mediation.ads.MaxAdView;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ads.AppUtils;
import app.ads2.AdManager;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinRewardActivityTest {

    /**
     * One day in milliseconds (86,400,000). It is used to check the fast-server time granted by an
     * exchange and the extension counted on from an existing expiry.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void tearDown() throws Exception {
        // Runs after each test, since every test here expects a zero balance and the first-visit
        // tips dialog when it opens the screen.
        Host.reset();
    }

    /** Opens the coins screen from the home screen's coins button, as the user does. */
    static CoinRewardActivity openCoins() {
        // The VPN service is bound before the home screen is built, and home gets a second of
        // idling so its startup work settles before the coins button is tapped.
        Host.bindVpnService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.idleFor(1000);
        home.findViewById(R.id.coins).performClick();
        // Under Robolectric the click only records the start intent. The coins activity is then
        // built by hand from that same intent, once the intent is checked to target
        // CoinRewardActivity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinRewardActivity.class.getName(), intent.getComponent().getClassName());
        CoinRewardActivity coins = Robolectric.buildActivity(CoinRewardActivity.class, intent).setup().get();
        Host.idleFor(1000);
        return coins;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void earnCoinsThenExchangeThemForFastServerDays() {
        CoinRewardActivity coins = openCoins();

        // first visit: the tips dialog, the balance 0 and no expiry label
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(((TextView) tips.findViewById(R.id.snap_alert_content)).getText().toString()
                .contains(coins.getString(R.string.gcoins_tips)));
        tips.findViewById(R.id.snap_alert_negative_button).performClick();
        assertEquals("0", text(coins, R.id.coins_text));
        assertEquals(View.GONE, coins.findViewById(R.id.expired).getVisibility());

        // a video gives 500, the image ad 100, each shown in the earned dialog
        coins.findViewById(R.id.task1).performClick();
        Host.idleFor(1000);
        // The reward reaches the stored balance and the label only after the idle. The earned
        // dialog's title shows this reward alone, not the running total.
        assertEquals(500, Settings.getInt("COINS", 0));
        assertEquals("500", text(coins, R.id.coins_text));
        Dialog earned = ShadowDialog.getLatestDialog();
        assertTrue(earned.isShowing());
        assertEquals("500", ((TextView) earned.findViewById(R.id.eran_title)).getText().toString());
        earned.findViewById(R.id.get_it).performClick();

        // The same earned dialog object is reused for the image ad: its title changes to 100 while
        // the balance reaches 500 + 100 = 600.
        coins.findViewById(R.id.task5).performClick();
        Host.idleFor(1000);
        assertEquals(600, Settings.getInt("COINS", 0));
        assertEquals("100", ((TextView) earned.findViewById(R.id.eran_title)).getText().toString());
        earned.findViewById(R.id.close).performClick();

        // the once-only offer: 500 coins for one day; it is gone afterwards
        coins.findViewById(R.id.exchange1).performClick();
        // 600 - 500 leaves 100 coins, and the expiry is set about a day ahead.
        assertEquals(100, Settings.getInt("COINS", 0));
        assertEquals("100", text(coins, R.id.coins_text));
        assertEquals(View.GONE, coins.findViewById(R.id.exchange1).getVisibility());
        assertFalse(AppUtils.isFastServerExpired());
        long expiry = Settings.getLong("FAST_SERVER_EXPIRED_DATE", 0);
        long left = expiry - System.currentTimeMillis();
        // Left must fall in (DAY - 60000, DAY], so the expiry was stamped at most one minute
        // before this clock reading.
        assertTrue(left > DAY - 60000 && left <= DAY);
        // The label is the expired_on format string filled with the expiry date in MM-dd-yyyy
        // form.
        assertEquals(String.format(coins.getString(R.string.expired_on), new SimpleDateFormat("MM-dd-yyyy").format(new Date(expiry))),
                text(coins, R.id.expired));
        assertEquals(View.VISIBLE, coins.findViewById(R.id.expired).getVisibility());

        // 2000 coins: four more videos, then one more day counted on from the current expiry
        for (int i = 0; i < 4; i++) {
            coins.findViewById(R.id.task1).performClick();
            Host.idleFor(1000);
        }
        // 100 + 4 × 500 = 2100, and the label groups thousands with a comma. Exchanging 2000
        // leaves 100 and adds exactly DAY to the previous expiry, not to now.
        assertEquals(2100, Settings.getInt("COINS", 0));
        assertEquals("2,100", text(coins, R.id.coins_text));
        coins.findViewById(R.id.exchange2).performClick();
        assertEquals(100, Settings.getInt("COINS", 0));
        assertEquals(expiry + DAY, Settings.getLong("FAST_SERVER_EXPIRED_DATE", 0));

        // the exit ad is skipped once a full-screen ad was shown here
        assertTrue(AdManager.getInstance().isInterstitialReady());
        coins.findViewById(R.id.close).performClick();
        assertTrue(coins.isFinishing());
        assertTrue(AdManager.getInstance().isInterstitialReady());

        // a later visit: no tips, the 500 offer stays hidden; leaving shows the exit ad
        CoinRewardActivity again = Robolectric.buildActivity(CoinRewardActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.exchange1).getVisibility());
        assertEquals(earned, ShadowDialog.getLatestDialog());
        again.onBackPressed();
        // Here no full-screen ad was shown before leaving, so back press uses up the ready
        // interstitial.
        assertFalse(AdManager.getInstance().isInterstitialReady());
    }

    @Test
    public void tooFewCoinsBuyNothingAndKeepTheOnceOnlyOffer() {
        CoinRewardActivity coins = openCoins();
        // 499 coins is one short of the once-only offer's 500 price.
        AppUtils.addCoins(499);
        coins.findViewById(R.id.exchange1).performClick();
        // A failed exchange shows only the not-enough toast. The balance, the offer's visibility,
        // the HAS_EXCHANGE_1_DAY flag and the expired state all stay unchanged.
        assertEquals(coins.getString(R.string.coins_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(499, Settings.getInt("COINS", 0));
        assertEquals(View.VISIBLE, coins.findViewById(R.id.exchange1).getVisibility());
        assertFalse(Settings.getBoolean("HAS_EXCHANGE_1_DAY", false));
        assertTrue(AppUtils.isFastServerExpired());
        assertEquals(View.GONE, coins.findViewById(R.id.expired).getVisibility());
    }

    @Test
    public void adMobVideoAndImageAdsPayCoins() {
        // The ad platform setting is changed to 0 before the screen opens; the video and image
        // rewards must still be 500 and 100.
        Settings.setAdPlatform(0);
        CoinRewardActivity coins = openCoins();
        coins.findViewById(R.id.task1).performClick();
        Host.idleFor(1000);
        assertEquals(500, Settings.getInt("COINS", 0));
        coins.findViewById(R.id.task5).performClick();
        Host.idleFor(1000);
        assertEquals(600, Settings.getInt("COINS", 0));
        assertEquals("600", text(coins, R.id.coins_text));
    }

    @Test
    public void theEarnedDialogShowsTheMaxBanner() {
        CoinRewardActivity coins = openCoins();
        // Dismissing the tips dialog makes the earned dialog the latest one after the video.
        ShadowDialog.getLatestDialog().dismiss();
        // a video, then an image ad: each earned dialog takes the banner loaded meanwhile
        coins.findViewById(R.id.task1).performClick();
        Host.idleFor(1000);
        Dialog earned = ShadowDialog.getLatestDialog();
        // The slot is taken from the first earned dialog. The dialog is reused, so the slot's
        // child can be compared across later rewards.
        ViewGroup slot = earned.findViewById(R.id.ad_layout);
        View banner = slot.getChildAt(0);
        assertTrue(banner instanceof MaxAdView);
        earned.findViewById(R.id.close).performClick();
        coins.findViewById(R.id.task5).performClick();
        Host.idleFor(1000);
        // The image ad's dialog holds a different banner view, so each reward takes a newly loaded
        // banner instead of reusing the first one.
        assertNotSame(banner, slot.getChildAt(0));

        // a video and an image ad tapped at once: the image's dialog opens while the next banner
        // still loads, and takes it when it comes
        earned.findViewById(R.id.close).performClick();
        coins.findViewById(R.id.task1).performClick();
        coins.findViewById(R.id.task5).performClick();
        // Runs main-looper tasks one at a time. It stops as soon as the balance reaches 1100,
        // which is 600 plus the video's 500, so the dialog is caught before the next banner has
        // finished loading.
        while (Settings.getInt("COINS", 0) < 1100) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The banner shown at that moment is kept. After a second of idling the slot must hold a
        // different one, the banner that was still loading.
        banner = slot.getChildAt(0);
        Host.idleFor(1000);
        assertNotSame(banner, slot.getChildAt(0));
    }
}
