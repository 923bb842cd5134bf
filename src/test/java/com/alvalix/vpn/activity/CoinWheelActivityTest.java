/*
 * Exercises the coin wheel reached through the coins screen's second task: spins, the prize dialog
 * with its double, triple or retry offer, and the add-spins dialog when free spins run out.
 * openWheel reuses CoinRewardActivityTest.openCoins. checkResult checks each finished spin against
 * the stored "COINS" balance and the wheel's coins label, then either closes the dialog or takes
 * the offer. The spin count is stored as "GCOINS_WHEEL_LEFT_TIMES" and read here with a default of
 * 3, so a test can preset it before opening the wheel.
 */
package com.alvalix.vpn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.view.EarnRewardDialog;
import com.applovin.mediation.ads.MaxAdView;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinWheelActivityTest {

    /**
     * The prize values a result dialog may show; any other number in the title fails checkResult.
     */
    private static final List<Integer> PRIZES = Arrays.asList(0, 20, 50, 100, 150, 200, 300);

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** A wheel as the user reaches it: home, coins, then the wheel's task. */
    static Activity openWheel(int task, Class<? extends Activity> type) {
        CoinRewardActivity coins = CoinRewardActivityTest.openCoins();
        coins.findViewById(task).performClick();
        // The task tap only records an intent. The wheel is built from that intent after its class
        // is checked against type.
        Intent intent = shadowOf(coins).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks the result dialog of a spin that has ended; a prize that offers a double or triple
     * takes it through the reward ad when that factor is not yet in taken, and adds it there.
     */
    static void checkResult(Activity wheel, int coinsBefore, Set<Integer> taken) {
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // The prize is parsed from the dialog title. The stored balance must already include it,
        // and the wheel's coins label must show the same sum.
        int prize = Integer.parseInt(text(result.getWindow().getDecorView(), R.id.eran_title));
        assertTrue(PRIZES.contains(prize));
        assertEquals(coinsBefore + prize, Settings.getInt("COINS", 0));
        assertEquals("" + (coinsBefore + prize), text(wheel.getWindow().getDecorView(), R.id.coins));
        assertTrue(((ViewGroup) result.findViewById(R.id.ad_layout)).getChildAt(0) instanceof MaxAdView);
        String offer = text(result.getWindow().getDecorView(), R.id.doubleOrtripleText);
        View button = result.findViewById(R.id.doubleOrtriple);
        // A prize of 300 hides the offer button, and 0 offers a retry through a video. 100, 150
        // and 200 offer a double, while 20 and 50 offer a triple. For example, a prize of 50 gives
        // times 3, and taking the offer expects coinsBefore + 150.
        if (prize == 300) {
            assertEquals(View.GONE, button.getVisibility());
        } else if (prize == 0) {
            assertEquals(wheel.getString(R.string.try_again_watch), offer);
        } else {
            int times = prize == 100 || prize == 150 || prize == 200 ? 2 : 3;
            assertTrue(offer.startsWith(wheel.getString(times == 2 ? R.string.double_gcoins : R.string.triple_gcoins)));
            // Set.add returns false for a factor that is already taken, so the double and the
            // triple are each taken at most once per set. A null set means no offer is taken.
            if (taken != null && taken.add(times)) {
                button.performClick();
                Host.idleFor(1000);
                assertEquals(coinsBefore + times * prize, Settings.getInt("COINS", 0));
                return;
            }
        }
        result.findViewById(R.id.close).performClick();
    }

    @Test
    public void spinWinCoinsMultiplyThemAndBuyMoreSpins() {
        Activity wheel = openWheel(R.id.task2, GCoinsWheelActivity.class);
        View go = wheel.findViewById(R.id.go);
        assertEquals("3 times left", text(wheel.getWindow().getDecorView(), R.id.times));

        // the three free spins, counted down on the label
        Set<Integer> taken = new HashSet<>();
        for (String label : new String[]{"2 times left", "1 time left", "0 time left"}) {
            int coins = Settings.getInt("COINS", 0);
            go.performClick();
            // The label counts down at the tap, before the five-second idle lets the spin finish
            // and its result dialog appear.
            assertEquals(label, text(wheel.getWindow().getDecorView(), R.id.times));
            Host.idleFor(5000);
            checkResult(wheel, coins, taken);
        }

        // out of spins: the add-times dialog, +1 for an interstitial, +5 for a video
        Host.idleFor(1000);
        go.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add.isShowing());
        // Spins left read 0 here. time1 adds one, giving 1, and time5 adds five more, giving 6.
        assertEquals(0, Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3));
        add.findViewById(R.id.time1).performClick();
        assertEquals(1, Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3));
        Host.idleFor(1000);
        add.findViewById(R.id.time5).performClick();
        Host.idleFor(1000);
        assertEquals(6, Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3));
        add.findViewById(R.id.close).performClick();

        // spins on until both the double and the triple were taken
        for (int i = 0; taken.size() < 2; i++) {
            assertTrue(i < 40);
            if (Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3) == 0) {
                go.performClick();
                assertTrue(add.isShowing());
                add.findViewById(R.id.time5).performClick();
                Host.idleFor(1000);
            }
            int coins = Settings.getInt("COINS", 0);
            go.performClick();
            Host.idleFor(5000);
            checkResult(wheel, coins, taken);
        }
    }

    @Test
    public void aZeroPrizeRetriedThroughAVideoSpinsWithoutUsingASpin() {
        GCoinsWheelActivity wheel = (GCoinsWheelActivity) openWheel(R.id.task2, GCoinsWheelActivity.class);
        // Shows a zero-prize dialog directly, with the wheel as its listener, rather than waiting
        // for a spin to land on 0.
        EarnRewardDialog zero = new EarnRewardDialog(wheel);
        zero.listener = wheel;
        zero.showEarned(0, wheel);
        assertTrue(text(zero.dialog.getWindow().getDecorView(), R.id.eran_desc).startsWith(wheel.getString(R.string.not_earned_text)));
        zero.dialog.findViewById(R.id.doubleOrtriple).performClick();
        Host.idleFor(1000);
        // Taking the retry closes the dialog, and five seconds later a new result shows. Spins
        // left stay at 3, so the retry did not use one; with null taken, checkResult only closes
        // that result.
        assertFalse(zero.isShowing());
        Host.idleFor(5000);
        checkResult(wheel, 0, null);
        assertEquals(3, Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3));
    }

    @Test
    public void outOfSpinsTheAddTimesDialogTakesTheBannerAsItLoads() {
        // Spins are preset to zero before the wheel opens, so the first tap on go opens the
        // add-times dialog.
        Settings.setInt("GCOINS_WHEEL_LEFT_TIMES", 0);
        Activity wheel = openWheel(R.id.task2, GCoinsWheelActivity.class);
        wheel.findViewById(R.id.go).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        Host.idleFor(1000);
        // The dialog was grabbed before the idle, so the banner was placed into an already-open
        // dialog once it loaded.
        assertTrue(((ViewGroup) add.findViewById(R.id.ad_layout)).getChildAt(0) instanceof MaxAdView);
    }
}
