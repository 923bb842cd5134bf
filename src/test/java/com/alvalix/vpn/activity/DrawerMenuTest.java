/*
 * Checks the home screen's navigation drawer and the apps-using-VPN page. tap clicks a freshly
 * built row view and reads the next start from the application shadow, so a start made through
 * either the activity or the app is seen. One test fills the drawer adapter with 40 mixed rows and
 * scrolls it to check that each shown row keeps its kind. Another checks that an app's VPN choice
 * is written to shared preferences and read back by a new page.
 */
package com.alvalix.vpn.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.alvalix.vpn.adapter.NavigationMenuAdapter;
import com.alvalix.vpn.view.NavigationMenuItem;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.prefs.ProxyAppStore;
import app.prefs.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** Taps the drawer row and returns what it started, from the activity or the application. */
    private static Intent tap(ListView menu, int position) {
        // getView builds a new row for the position instead of using the row on screen, so the
        // click works whether or not that row is laid out. The position also serves as the row id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachDrawerItemOpensItsPageOrIntent() {
        Host.bindVpnService();
        // FASTSERVER_NOTE is set before home is built, and the menu then has seven rows. Starts
        // made during setup are cleared so the first tap reads only its own start.
        Settings.setBoolean("FASTSERVER_NOTE", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ListView menu = home.findViewById(R.id.snap_navigation_menu_list);
        assertEquals(7, menu.getCount());

        assertEquals(AppUsingVpnActivity.class.getName(), tap(menu, 0).getComponent().getClassName());
        Intent about = tap(menu, 1);
        // The About page is built from the started intent, and its version label must read
        // "Version 1.0.0".
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0.0", ((TextView) aboutPage.findViewById(R.id.about_version)).getText().toString());
        assertEquals("https://www.facebook.com/", tap(menu, 2).getDataString());
        assertEquals(FAQActivity.class.getName(), tap(menu, 3).getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), tap(menu, 4).getComponent().getClassName());
        assertEquals("market://details?id=" + home.getPackageName(), tap(menu, 5).getDataString());
        // The share row starts a chooser. The send intent is its EXTRA_INTENT, and that intent's
        // text ends with this package's store path.
        Intent sent = tap(menu, 6).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void scrolledMenuOfItemsAndDividersShowsEachRowAsItsKind() {
        Host.bindVpnService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.snap_navigation_menu_list);
        ArrayList<NavigationMenuItem> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Positions 2, 5, 8 and so on are anonymous subclasses that report themselves as
            // dividers, with no icon or title. The rest are titled "Item " plus their position.
            items.add(i % 3 == 2 ? new NavigationMenuItem(0, null) {
                @Override
                public boolean isDivider() {
                    return true;
                }
            } : new NavigationMenuItem(R.drawable.about, "Item " + i));
        }
        ((NavigationMenuAdapter) menu.getAdapter()).setMenuItems(items);
        ((NavigationMenuAdapter) menu.getAdapter()).notifyDataSetChanged();
        Host.idleFor(100);
        // Ten scrolls of 97 pixels each move across the mixed rows. At every step each visible
        // child is checked: a divider must lack the item text view, and an item must show its own
        // title. A row view reused for the wrong kind would fail this.
        for (int step = 0; step < 10; step++) {
            menu.scrollListBy(97);
            for (int i = 0; i < menu.getChildCount(); i++) {
                int position = menu.getFirstVisiblePosition() + i;
                TextView text = menu.getChildAt(i).findViewById(R.id.snap_navigation_menu_item_text);
                if (items.get(position).isDivider()) {
                    assertNull(text);
                } else {
                    assertEquals("Item " + position, text.getText().toString());
                }
            }
        }
        // Ensures the scrolling went past the first ten positions, so rows actually left and
        // entered the screen.
        assertTrue(menu.getFirstVisiblePosition() > 10);
    }

    @Test
    public void appsUsingVpnKeepsEachAppsChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUsingVpnActivity page = Robolectric.buildActivity(AppUsingVpnActivity.class).setup().get();
        ListView apps = page.findViewById(R.id.app_list);
        assertTrue(apps.getCount() > 0);
        // The first app is ticked on a fresh page.
        assertTrue(apps.isItemChecked(0));
        String pkg = ProxyAppStore.getInstance(page).apps.get(0).getPkg();

        // Unticking keeps the app out of the VPN, stored for the next visit.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertFalse(apps.isItemChecked(0));
        // The choice is kept under DISPROXY_APPS in the shadowsocksProxyUrl preferences, and the
        // unticked package appears there.
        String stored = app.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE).getString("DISPROXY_APPS", "");
        assertTrue(stored.contains(pkg));
        page.finish();
        // Host.reset runs between the two pages. The second page must still show the app unticked,
        // which it reads from the stored list.
        Host.reset();

        AppUsingVpnActivity again = Robolectric.buildActivity(AppUsingVpnActivity.class).setup().get();
        ListView appsAgain = again.findViewById(R.id.app_list);
        assertFalse(appsAgain.isItemChecked(0));
        appsAgain.performItemClick(appsAgain.getChildAt(0), 0, 0);
        assertTrue(appsAgain.isItemChecked(0));
        // Ticking the app again removes its package from the stored list.
        assertFalse(app.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE).getString("DISPROXY_APPS", "").contains(pkg));
    }
}
