/*
 * Holds the set of apps excluded from the proxy, both in memory and in the private preferences
 * file shadowsocksProxyUrl under DISPROXY_APPS, as a JSON array of label and pkg objects. The list
 * is read once when the singleton is built, and every add or remove rewrites the whole array.
 * Adding works by looking the package up in the public apps list, so callers must fill apps first.
 * Icons are never stored.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProxyAppStore {
    private static ProxyAppStore instance;
    private Context context;
    public List<AppInfo> apps = new ArrayList<>();
    public List<AppInfo> disproxyApps = new ArrayList<>();

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static ProxyAppStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProxyAppStore(context);
        }
        return instance;
    }

    private ProxyAppStore(Context context) {
        this.context = context;
        loadDisproxyApps();
    }

    private void loadDisproxyApps() {
        String apps = this.context.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE).getString("DISPROXY_APPS", "");
        try {
            if (this.disproxyApps != null && this.disproxyApps.size() > 0) {
                this.disproxyApps.clear();
            }
            // An absent key reads as an empty string and leaves the list empty. On a malformed
            // entry the catch stops parsing, and the entries read before it stay in the list.
            if (!apps.isEmpty()) {
                JSONArray ja = new JSONArray(apps);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    AppInfo app = new AppInfo();
                    app.setLabel(jo.getString("label"));
                    app.setPkg(jo.getString("pkg"));
                    this.disproxyApps.add(app);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveDisproxyApps() {
        SharedPreferences prefs = this.context.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE);
        try {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < this.disproxyApps.size(); i++) {
                JSONObject jo = new JSONObject();
                AppInfo app = this.disproxyApps.get(i);
                jo.put("label", app.getLabel());
                jo.put("pkg", app.getPkg());
                ja.put(jo);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("DISPROXY_APPS", ja.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no duplicate check, so adding the same package twice stores it twice. A package
     * missing from apps adds nothing, but the list is still saved.
     */
    public void addDisproxyApp(String app) {
        for (AppInfo info : this.apps) {
            if (info.getPkg().equals(app)) {
                this.disproxyApps.add(info);
                break;
            }
        }
        saveDisproxyApps();
    }

    public boolean isDisproxyApp(String app) {
        for (AppInfo info : this.disproxyApps) {
            if (info.getPkg().equals(app)) {
                return true;
            }
        }
        return false;
    }

    public void removeDisproxyApp(String app) {
        for (AppInfo info : this.disproxyApps) {
            if (info.getPkg().equals(app)) {
                // The break is needed because removing inside a for-each loop would throw
                // ConcurrentModificationException on the next iteration. Only the first match is
                // removed.
                this.disproxyApps.remove(info);
                break;
            }
        }
        saveDisproxyApps();
    }
}
