/*
 * Opens the coin-reward screen through CoinRewardActivityTest's helper and follows its more link
 * to MoreExchangeA. There it buys each of five offers in turn. Each purchase must take its price
 * off COINS and push FAST_SERVER_EXPIRED_DATE on by its days. The test then follows the tishi link
 * to the rules page and checks that it lists the same price-to-days tiers.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AppUtils;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreExchangeTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    private static String text(View offer, int id) {
        return ((TextView) offer.findViewById(id)).getText().toString();
    }

    @Test
    public void fiveOffersTradeCoinsForDaysAsTheRulesPageLists() {
        CoinRewardActivity coins = CoinRewardActivityTest.openCoins();
        coins.findViewById(R.id.more_text).performClick();
        Intent intent = shadowOf(coins).getNextStartedActivity();
        assertEquals(MoreExchangeA.class.getName(), intent.getComponent().getClassName());
        MoreExchangeA more = Robolectric.buildActivity(MoreExchangeA.class, intent).setup().get();

        int[] offers = {R.id.exchange1, R.id.exchange2, R.id.exchange3, R.id.exchange4, R.id.exchange5};
        int[] prices = {2000, 5000, 10000, 18000, 30000};
        int[] days = {1, 3, 7, 15, 30};
        // The five prices sum to exactly 65000, so the balance is expected at zero after the last
        // purchase.
        AppUtils.addCoins(65000);
        // The first purchase counts from the current time, read here a moment before the click, so
        // its check allows up to 60 s over one day.
        long expiry = System.currentTimeMillis();
        for (int i = 0; i < offers.length; i++) {
            View offer = more.findViewById(offers[i]);
            assertEquals(String.format(more.getString(R.string.unblock_day), days[i]), text(offer, R.id.exchange_title));
            assertTrue(text(offer, R.id.consume).contains(" " + prices[i] + " "));
            int before = Settings.getInt("COINS", 0);
            offer.performClick();
            assertEquals(before - prices[i], Settings.getInt("COINS", 0));
            // each purchase counts its days on from the expiry the one before left
            long added = Settings.getLong("FAST_SERVER_EXPIRED_DATE", 0) - expiry;
            // Later purchases extend the stored expiry exactly. The 3-day offer, for example, must
            // add 3 × 86,400,000 = 259,200,000 ms.
            assertTrue(i == 0 ? added >= DAY && added < DAY + 60000 : added == days[i] * DAY);
            expiry += added;
        }
        assertEquals(0, Settings.getInt("COINS", 0));
        // 1 + 3 + 7 + 15 + 30 = 56 days were bought, so the expiry must lie more than 55 days
        // ahead.
        assertTrue(expiry - System.currentTimeMillis() > 55 * DAY);

        coins.findViewById(R.id.tishi).performClick();
        intent = shadowOf(coins).getNextStartedActivity();
        assertEquals(GCoinsRedeemRuleActivity.class.getName(), intent.getComponent().getClassName());
        GCoinsRedeemRuleActivity rules = Robolectric.buildActivity(GCoinsRedeemRuleActivity.class, intent).setup().get();
        View page = rules.getWindow().getDecorView();
        assertTrue(text(page, R.id.title).contains(rules.getString(R.string.gcoins_tips)));
        String tiers = text(page, R.id.title2);
        for (int i = 0; i < offers.length; i++) {
            // Each tier must appear in the form price = days day, such as 2000 = 1 day.
            assertTrue(tiers.contains(prices[i] + " = " + days[i] + " day"));
        }
    }
}
