package com.alvalix.vpn.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;

import app.prefs.AppInfo;
import app.prefs.ProxyAppStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed launchable apps. A ticked app goes through the VPN; unticking one stores it
 * in ProxyAppStore's excluded (disproxy) list, and ticking it again removes it from that list.
 */
public class AppUsingVpnActivity extends BaseActivity {
    private ProxyAppStore store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_using_vpn);
        store = ProxyAppStore.getInstance(this);
        loadApps();

        List<String> labels = new ArrayList<>();
        for (AppInfo app : store.apps) {
            labels.add(app.getLabel());
        }
        final ListView appList = findViewById(R.id.app_list);
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < store.apps.size(); i++) {
            appList.setItemChecked(i, !store.isDisproxyApp(store.apps.get(i).getPkg()));
        }
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has already toggled the row, so its new state is read here.
                String pkg = store.apps.get(position).getPkg();
                if (appList.isItemChecked(position)) {
                    store.removeDisproxyApp(pkg);
                } else {
                    store.addDisproxyApp(pkg);
                }
            }
        });
    }

    /**
     * Fills the store's app list, which addDisproxyApp looks packages up in. An app with several
     * launcher activities is listed once.
     */
    private void loadApps() {
        store.apps.clear();
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            AppInfo app = new AppInfo();
            app.setPkg(info.activityInfo.packageName);
            app.setLabel(info.loadLabel(pm).toString());
            if (!store.apps.contains(app)) {
                store.apps.add(app);
            }
        }
    }
}
