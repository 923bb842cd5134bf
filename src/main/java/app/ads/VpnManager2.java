package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alvalix.vpn.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.Ikev2Callback;
import org.strongswan.android.logic.VpnStateService;

// Posted events: 104 = connect failed, 105 = connected, 106 = disconnected.
// Local state: 9001 = connecting, 9002 = connected, 9003 = disconnected.
public class VpnManager {

    private static VpnManager inst;
    private CharonVpnService service;
    public ServerConfig listener;
    /**
     * Static and starting at 0, which matches none of the local codes. isConnected therefore
     * reports false until an event sets it.
     */
    private static int state;

    /**
     * Binding at creation with no callback lets a later connect() find service already set and
     * start at once.
     */
    private VpnManager() {
        EventBus.c().m(this);
        bindService2(null);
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
        // listener must be set before connecting, because its profile is read here.
        service.start(listener.profile, new Ikev2Callback() {

            @Override
            public void onSuccess() {
                EventBus.c().i(105);
            }

            @Override
            public void onFailed(VpnStateService.ErrorState state) {
                // Stops the service before reporting 104, which onVpnStateChanged maps to 9003.
                if (service != null) {
                    service.stop();
                }
                EventBus.c().i(104);
            }
        });
    }

    public void connect() {
        // Marked as connecting first. If the service is not bound yet, another bind is requested
        // and the tunnel starts once it connects.
        state = 9001;
        if (service != null) {
            startTunnel();
        } else {
            bindService2(() -> connectAfterBind());
        }
    }

    public void disconnect(boolean fromUi) {
        if (service != null) {
            service.stop();
        }
        // Reports 106 even when no service is bound, so the local state still moves to 9003.
        EventBus.c().i(106);

    }

    public boolean isConnected() {
        // The bound service's own status wins. The local state is only a fallback while unbound.
        if (service != null) {
            return service.isVpnConnected();
        }
        return state == 9002;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnStateChanged(Integer state) {
        if (state == 106) {
            VpnManager.state = 9003;
        } else if (state == 104) {
            VpnManager.state = 9003;
        } else if (state == 105) {
            VpnManager.state = 9002;
        }

    }

    private void bindService2(BindCallback callback) {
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
                // Clearing service makes the next connect() bind again rather than use a stale
                // reference.
                service = null;
            }
        };
        Intent intent = new Intent(BaseApplication.getInstance(), CharonVpnService.class);
        BaseApplication.getInstance().bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
    }

    private interface BindCallback {
        void onBound();
    }

}
