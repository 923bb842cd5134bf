/*
 * Drives the lucky-wheel screen under Robolectric, opened through CoinWheelActivityTest's helper
 * from the task3 entry. The first test spends the three stored spins. For each spin it checks the
 * label, the coins won and which ring cell is left lit. It then uses the add-times dialog once no
 * spins are left. The second test starts with zero spins stored and checks that the dialog's ad
 * slot holds a MAX banner after a second of looper time. Host.reset runs after each test.
 */
package com.alvalix.vpn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.view.LuckyMonkeyPanelView;
import com.applovin.mediation.ads.MaxAdView;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelActivityTest {

    /** The panel's cells in ring order, slot 0 to 7, and the prize of each slot. */
    private static final int[] RING = {R.id.item4, R.id.item1, R.id.item2, R.id.item3, R.id.item6, R.id.item9, R.id.item8, R.id.item7};
    /**
     * A prize's index in this list is its slot, so a prize of 300 gives index 2, and RING[2],
     * item2, is the cell expected lit. This list has seven entries against RING's eight, and a
     * prize not listed gives indexOf -1, so no slot is expected lit.
     */
    private static final List<Integer> SLOT_PRIZES = Arrays.asList(50, 150, 300, 0, 20, 100, 200);

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void spinThePanelWinCoinsAndBuyMoreSpins() throws Exception {
        Activity lucky = CoinWheelActivityTest.openWheel(R.id.task3, LuckyWheelActivity.class);
        LuckyMonkeyPanelView panel = lucky.findViewById(R.id.wheelSurfView1);
        View go = lucky.findViewById(R.id.btn_action);
        TextView times = lucky.findViewById(R.id.times);
        assertEquals("3 times left", times.getText().toString());

        // Each click uses a spin before the label is read, so the count shown goes from 3 down to
        // 2, 1 and 0.
        for (String label : new String[]{"2 times left", "1 time left", "0 time left"}) {
            int coins = Settings.getInt("COINS", 0);
            go.performClick();
            assertTrue(panel.isSpinning());
            assertEquals(label, times.getText().toString());
            // Four seconds of main-looper time let the spin report its result before checkResult
            // compares it with the coins held before the click.
            Host.idleFor(4000);
            CoinWheelActivityTest.checkResult(lucky, coins, null);
            // The prize is derived from the coin balance, not read from the panel.
            int prize = Settings.getInt("COINS", 0) - coins;
            // the lights run on until they stop on the prize's cell
            for (int i = 0; panel.isSpinning(); i++) {
                // Caps the wait at 500 rounds of a 20 ms sleep and a 10 ms looper run, about 15 s,
                // so a panel that never stops fails the test instead of hanging it.
                assertTrue(i < 500);
                Thread.sleep(20);
                Host.idleFor(10);
            }
            // Another real-time pause and looper run come before the cells are read.
            Thread.sleep(400);
            Host.idleFor(10);
            for (int slot = 0; slot < RING.length; slot++) {
                boolean lit = slot == SLOT_PRIZES.indexOf(prize);
                // The lit cell is the only one whose overlay is not VISIBLE.
                assertEquals(lit, panel.findViewById(RING[slot]).findViewById(R.id.overlay).getVisibility() != View.VISIBLE);
            }
        }

        // out of spins: the add-times dialog adds to the panel's count
        go.performClick();
        // With no spins left, the click opens the dialog and does not start a spin.
        assertFalse(panel.isSpinning());
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add.isShowing());
        add.findViewById(R.id.time1).performClick();
        // time1 takes the count from 0 to 1, and the later time5 takes it to 6. The coin wheel's
        // count still reads 3, the default passed when it is unset.
        assertEquals(1, Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3));
        Host.idleFor(1000);
        add.findViewById(R.id.time5).performClick();
        Host.idleFor(1000);
        assertEquals(6, Settings.getInt("LUCKY_WHEEL_LEFT_TIMES", 3));
        assertEquals(3, Settings.getInt("GCOINS_WHEEL_LEFT_TIMES", 3));
    }

    @Test
    public void outOfSpinsTheAddTimesDialogTakesTheBannerAsItLoads() {
        // Zero spins makes the first tap open the add-times dialog.
        Settings.setInt("LUCKY_WHEEL_LEFT_TIMES", 0);
        Activity lucky = CoinWheelActivityTest.openWheel(R.id.task3, LuckyWheelActivity.class);
        lucky.findViewById(R.id.btn_action).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        Host.idleFor(1000);
        assertTrue(((ViewGroup) add.findViewById(R.id.ad_layout)).getChildAt(0) instanceof MaxAdView);
    }
}
