package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvalix.vpn.activity.FAQActivity;
import com.alvalix.vpn.activity.FeedBackActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.alvalix.vpn.bean.ServerBean;
import com.alvalix.vpn.bean.ServerList;
import com.free.connect.vpn.proxy.R;

import app.prefs.Settings;

import java.net.InetAddress;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Parses the cached server list, a JSON array of servers. Every server is offered in both
     * lists: getServers() holds the free entries and getBackupServers() the fast (vip) ones. Empty
     * or malformed text returns null.
     */
    public static ServerList parseServerList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<ServerBean> freeServers = new ArrayList<>();
            List<ServerBean> fastServers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ServerBean free = new ServerBean(obj);
                ServerBean fast = new ServerBean(obj);
                String name = getServerName(free);
                free.setDisplayName(name);
                fast.setDisplayName(name);
                fast.setVip(true);
                freeServers.add(free);
                fastServers.add(fast);
            }
            ServerList serverList = new ServerList();
            serverList.setServers(freeServers);
            serverList.setBackupServers(fastServers);
            return serverList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The DEFAULT entry gets the default name; others the country's name, followed by the index
     * when a country has numbered servers.
     */
    private static String getServerName(ServerBean server) {
        if ("DEFAULT".equals(server.getIndex())) {
            return BaseApplication.getInstance().getString(R.string.server_name_default);
        }
        String name = CountryNames.getCountryName(server.getCountryCode());
        if (name == null) {
            name = server.getCountryCode();
        }
        if (!TextUtils.isEmpty(server.getIndex()) && !"NA".equals(server.getIndex())) {
            name = name + " " + server.getIndex();
        }
        return name;
    }

    /**
     * FAST_SERVER_EXPIRED_DATE is the end of the bought fast-server time in ms; 0 (never bought)
     * counts as expired.
     */
    public static boolean isFastServerExpired() {
        return Settings.getLong("FAST_SERVER_EXPIRED_DATE", 0) <= System.currentTimeMillis();
    }

    /**
     * Spends price coins for the days that price buys, counted on from the current expiry when it
     * is still ahead. Returns false, spending nothing, when the coins do not reach the price.
     */
    public static boolean purchaseFastServer(int price) {
        int days;
        switch (price) {
            case 500:
            case 2000:
                days = 1;
                break;
            case 5000:
                days = 3;
                break;
            case 10000:
                days = 7;
                break;
            case 18000:
                days = 15;
                break;
            case 30000:
                days = 30;
                break;
            default:
                return false;
        }
        int coins = Settings.getInt("COINS", 0);
        if (coins < price) {
            Toast.makeText(BaseApplication.getInstance(), R.string.coins_not_enough,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        Settings.setInt("COINS", coins - price);
        long start = Math.max(System.currentTimeMillis(),
                Settings.getLong("FAST_SERVER_EXPIRED_DATE", 0));
        Settings.setLong("FAST_SERVER_EXPIRED_DATE", start + days * 24 * 60 * 60 * 1000L);
        Toast.makeText(BaseApplication.getInstance(), R.string.fast_server_exchanged,
                Toast.LENGTH_SHORT).show();
        return true;
    }

    public static void addCoins(int coins) {
        Settings.setInt("COINS", Settings.getInt("COINS", 0) + coins);
    }

    /**
     * Groups the digits, e.g. "12500" gives "12,500". Text that is no number is returned as is.
     */
    public static String formatNumber(String number) {
        try {
            return NumberFormat.getInstance(Locale.US).format(Long.parseLong(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void openFaq() {
        startActivity(new Intent(BaseApplication.getInstance(), FAQActivity.class));
    }

    public static void openFeedback() {
        startActivity(new Intent(BaseApplication.getInstance(), FeedBackActivity.class));
    }

    public static void openFacebookPage(Activity activity) {
        try {
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app's store page, in the store app when there is one, else in the browser.
     */
    public static void rateApp() {
        String packageName = BaseApplication.getInstance().getPackageName();
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    /**
     * Measures one round trip to the host in the "ping_host" setting. On success the text holds
     * "Success" and the timestamp the round trip in ms; otherwise the text says "Failed". Blocks,
     * so callers run it off the main thread.
     */
    public static StampedText pingGoogle() {
        StampedText result = new StampedText();
        String host = Settings.getString("ping_host", "www.google.com");
        try {
            long start = System.currentTimeMillis();
            boolean reachable = InetAddress.getByName(host).isReachable(3000);
            result.setTimestamp(System.currentTimeMillis() - start);
            result.setText(reachable ? "Success" : "Failed");
        } catch (Exception e) {
            e.printStackTrace();
            result.setText("Failed");
        }
        return result;
    }

    /**
     * Starts from the application, which needs a new task.
     */
    private static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

}
