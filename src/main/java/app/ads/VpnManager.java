package app.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;

import com.alvalix.vpn.base.BaseApplication;
import com.alvalix.vpn.bean.ServerBean;
import com.alvalix.vpn.bean.ServerList;

import app.prefs.Settings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.Ikev2Callback;
import org.strongswan.android.logic.VpnStateService;

import java.util.List;
import java.util.Random;

// Posted events: 104 = connect failed, 105 = connected, 106 = disconnected.
// Local state: 9001 = connecting, 9002 = connected, 9003 = disconnected.
public class VpnManager {

    private static VpnManager inst;
    private CharonVpnService service;
    private ServiceConnection connection;
    public ServerConfig serverConfig;
    private Listener stateListener;
    /**
     * Static and starting at 0, which matches none of the local codes. isConnected therefore
     * reports false until an event sets it.
     */
    private static int state;

    /**
     * Binding at creation with no callback lets a later startConnection() find service already
     * set and start at once.
     */
    private VpnManager() {
        EventBus.getDefault().register(this);
        bindService(null);
    }

    public static VpnManager getInstance() {
        if (inst == null) {
            inst = new VpnManager();
        }
        return inst;
    }

    private void connectAfterBind() {
        startTunnel();
    }

    private void startTunnel() {
        // serverConfig must be set before connecting, because its profile is read here.
        service.start(serverConfig.profile, new Ikev2Callback() {

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(105);
            }

            @Override
            public void onFailed(VpnStateService.ErrorState state) {
                // Stops the service before reporting 104, which onVpnStateChanged maps to 9003.
                if (service != null) {
                    service.stop();
                }
                EventBus.getDefault().post(104);
            }
        });
    }

    public void startConnection() {
        // Marked as connecting first. If the service is not bound yet, another bind is requested
        // and the tunnel starts once it connects.
        state = 9001;
        if (stateListener != null) {
            stateListener.onConnecting();
        }
        if (service != null) {
            startTunnel();
        } else {
            bindService(() -> connectAfterBind());
        }
    }

    public void stopConnection(boolean fromUi) {
        if (service != null) {
            service.stop();
        }
        // Reports 106 even when no service is bound, so the local state still moves to 9003.
        EventBus.getDefault().post(106);
        if (stateListener != null) {
            stateListener.onStopped(fromUi);
        }
    }

    public boolean isConnected() {
        // The bound service's own status wins. The local state is only a fallback while unbound.
        if (service != null) {
            return service.isVpnConnected();
        }
        return state == 9002;
    }

    public boolean isConnecting() {
        return state == 9001;
    }

    public ServerConfig getProfile() {
        return serverConfig;
    }

    public void setListener(Listener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Stores the chosen server; the listener then connects to it.
     */
    public void updateProfile(ServerConfig config) {
        serverConfig = config;
        if (stateListener != null) {
            stateListener.onProfileUpdated();
        }
    }

    public Bundle createProfile(String gateway) {
        Bundle profile = new Bundle();
        profile.putString("gateway", gateway);
        return profile;
    }

    /**
     * Asks for the VPN permission first when the system has not granted it yet; the activity
     * answers request 1002 with startConnection().
     */
    public void prepareVpn(Activity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, 1002);
        } else {
            startConnection();
        }
    }

    /**
     * Reloads the cached server list and picks one of its free servers. Unlike updateProfile it
     * does not ask the listener to connect: the caller connects itself.
     */
    public void loadSavedServers() {
        String serverData = Settings.getString("server_data_key_new", "");
        ServerList serverList = AppUtils.parseServerList(serverData);
        if (serverList != null && !serverList.getServers().isEmpty()) {
            List<ServerBean> servers = serverList.getServers();
            ServerBean server = servers.get(new Random().nextInt(servers.size()));
            ServerConfig config = new ServerConfig();
            config.name = server.getDisplayName();
            config.countryCode = server.getCountryCode();
            config.profile = createProfile(server.getConfig());
            serverConfig = config;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnStateChanged(Integer state) {
        if (state == 106) {
            VpnManager.state = 9003;
        } else if (state == 104) {
            VpnManager.state = 9003;
            if (stateListener != null) {
                stateListener.onConnectFailed();
            }
        } else if (state == 105) {
            VpnManager.state = 9002;
            if (stateListener != null) {
                stateListener.onConnected(true);
            }
        }

    }

    private void bindService(BindCallback callback) {
        ServiceConnection vpnConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((CharonVpnService.LocalBinder) binder).getService();
                if (callback != null) {
                    callback.onBound();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing service makes the next startConnection() bind again rather than use a
                // stale reference.
                service = null;
            }
        };
        Intent intent = new Intent(BaseApplication.getInstance(), CharonVpnService.class);
        BaseApplication.getInstance().bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
        // Only the newest binding is kept.
        if (connection != null) {
            BaseApplication.getInstance().unbindService(connection);
        }
        connection = vpnConnection;
    }

    private interface BindCallback {
        void onBound();
    }

    /**
     * onConnected(true) reports a new connection, onConnectFailed a failed connect.
     */
    public interface Listener {
        void onConnecting();

        void onConnected(boolean newConnection);

        void onConnectFailed();

        void onStopped(boolean showAd);

        void onProfileUpdated();
    }

}
