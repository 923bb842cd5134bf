/*
 * Reads stored server data from Settings and splits it into a free list from getServers and a fast
 * list from getBackupServers, each shown in a ListView page behind FAST and FREE tabs. The refresh
 * view asks ServerRefresher for new data. The outcome arrives as an EventBus Integer on the main
 * thread, 1 for success and 2 for failure, and success reloads both adapters. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.alvalix.vpn.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alvalix.vpn.adapter.ServerListAdapter;
import com.alvalix.vpn.adapter.ServerViewPagerAdapter;
import com.alvalix.vpn.base.BaseActivity;
import com.alvalix.vpn.bean.ServerBean;
import com.alvalix.vpn.bean.ServerList;
import com.alvalix.vpn.view.ConnectAlertDialog;
import com.alvalix.vpn.view.ServerRefreshView;
import com.free.connect.vpn.proxy.R;
import com.google.android.material.tabs.TabLayout;

import app.ads.AppUtils;
import app.ads.ServerConfig;
import app.ads.ServerRefresher;
import app.ads.VpnManager;
import app.prefs.Settings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two server lists in a ViewPager. Choosing a server saves it through VpnManager, marks it in its
 * own list, clears the mark in the other list, and closes the screen.
 */
public class ServerListActivity extends BaseActivity {

    private ListView freeListView;
    private ServerListAdapter freeAdapter;
    /**
     * loadServers replaces this list rather than filling it, so each adapter is given the new list
     * again after a reload.
     */
    private List<ServerBean> freeServers = new ArrayList<>();

    private ListView fastListView;
    private ServerListAdapter fastAdapter;
    private List<ServerBean> fastServers = new ArrayList<>();

    private ServerViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ServerRefreshView refreshView;

    /**
     * Must run after onCreate has set the ListViews, viewPager and tabLayout. Servers are loaded
     * first so that each adapter starts with the stored lists.
     */
    private void setupLists() {
        loadServers();

        pagerAdapter = new ServerViewPagerAdapter();
        // Page order: the fast list is page 0 and the free list is page 1. The tab positions map
        // straight to these pages.
        pagerAdapter.pages.add(fastListView);
        pagerAdapter.pages.add(freeListView);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addTab(tabLayout.newTab().setText("FAST"));
        tabLayout.addTab(tabLayout.newTab().setText("FREE"));
        tabLayout.setupWithViewPager(viewPager);
        // The tab position is used directly as the page index.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        freeAdapter = new ServerListAdapter(false);
        freeAdapter.setServers(freeServers);
        freeListView.setAdapter(freeAdapter);
        freeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < freeServers.size()) {
                    // VpnManager turns the server's config into a profile, which is saved with the
                    // display name and country code before the selection marks change and the
                    // screen closes.
                    final ServerBean server = freeServers.get(position);

                    ServerConfig serverConfig = new ServerConfig();
                    serverConfig.name = server.getDisplayName();
                    serverConfig.countryCode = server.getCountryCode();
                    // Servers from the free list are saved with vip false, and servers from the
                    // fast list with vip true.
                    serverConfig.vip = false;
                    serverConfig.profile = VpnManager.getInstance().createProfile(server.getConfig());
                    VpnManager.getInstance().updateProfile(serverConfig);

                    freeAdapter.refreshSelection(true);
                    fastAdapter.refreshSelection(false);
                    finish();
                }
            }
        });

        fastAdapter = new ServerListAdapter(true);
        fastAdapter.setServers(fastServers);
        fastListView.setAdapter(fastAdapter);
        fastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < fastServers.size()) {
                    final ServerBean server = fastServers.get(position);

                    // When isFastServerExpired is true, picking from the fast list first asks
                    // through the alert dialog. The server is saved only from the dialog's
                    // negative button.
                    if (AppUtils.isFastServerExpired()) {
                        // The dialog object is reused, but its negative button gets a new listener
                        // on each pick, so the server it saves is the one most recently tapped.
                        if (connectAlertDialog == null) {
                            connectAlertDialog = new ConnectAlertDialog(ServerListActivity.this);
                        }
                        connectAlertDialog.dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectAlertDialog.dialog.dismiss();

                                ServerConfig serverConfig = new ServerConfig();
                                serverConfig.name = server.getDisplayName();
                                serverConfig.countryCode = server.getCountryCode();
                                serverConfig.vip = true;
                                serverConfig.profile = VpnManager.getInstance().createProfile(server.getConfig());
                                VpnManager.getInstance().updateProfile(serverConfig);

                                fastAdapter.refreshSelection(true);
                                freeAdapter.refreshSelection(false);
                                finish();
                            }
                        });
                        connectAlertDialog.show();
                    } else {
                        ServerConfig serverConfig = new ServerConfig();
                        serverConfig.name = server.getDisplayName();
                        serverConfig.countryCode = server.getCountryCode();
                        serverConfig.vip = true;
                        serverConfig.profile = VpnManager.getInstance().createProfile(server.getConfig());
                        VpnManager.getInstance().updateProfile(serverConfig);

                        fastAdapter.refreshSelection(true);
                        freeAdapter.refreshSelection(false);
                        finish();
                    }
                }
            }
        });
    }

    private void loadServers() {
        // When no data is stored, the empty default string is passed to the parser.
        String serverData = Settings.getString("server_data_key_new", "");
        ServerList serverList = AppUtils.parseServerList(serverData);
        // A null parse result keeps the current lists, which on first load are the empty lists
        // from the field initializers.
        if (serverList != null) {
            freeServers = serverList.getServers();
            fastServers = serverList.getBackupServers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);

        // Registered here so refresh results posted while the screen is open reach
        // onEventRefreshServerData.
        EventBus.getDefault().register(this);

        // Both pages are parent-less ListViews from the same layout, handed to the pager adapter
        // in setupLists.
        freeListView = (ListView) LayoutInflater.from(this).inflate(R.layout.server_view_pager_item, null);
        fastListView = (ListView) LayoutInflater.from(this).inflate(R.layout.server_view_pager_item, null);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        refreshView = findViewById(R.id.refreshView);
        // The spinner starts if a refresh is already running, or if nothing is stored yet, and in
        // that case a refresh also starts here. With stored data and no refresh running, it stays
        // still.
        if (ServerRefresher.getInstance().refreshing) {
            refreshView.startRotation();
        } else {
            if (TextUtils.isEmpty(Settings.getString("server_data_key_new", ""))) {
                refreshView.startRotation();
                ServerRefresher.getInstance().refresh(false);
            }
        }
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a running refresh are ignored, so this button never starts a second
                // one.
                if (ServerRefresher.getInstance().refreshing) {
                    return;
                }
                refreshView.startRotation();
                ServerRefresher.getInstance().refresh(false);
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupLists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshServerData(final Integer status) {
        if (status == 1) {
            refreshView.stopRotation();

            loadServers();
            freeAdapter.setServers(freeServers);
            fastAdapter.setServers(fastServers);
            freeListView.setAdapter(freeAdapter);
            fastListView.setAdapter(fastAdapter);

            Toast.makeText(this, getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
        } else if (status == 2) {
            refreshView.stopRotation();
            Toast.makeText(this, getString(R.string.refresh_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the first fast-list pick made while isFastServerExpired is true, then kept for
     * later picks.
     */
    private ConnectAlertDialog connectAlertDialog;
}
