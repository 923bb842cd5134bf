// Stand-in for strongSwan's CharonVpnService (a device): no tunnel is opened and no address is contacted.
// start() reports later on the main thread what a tunnel would: up for a profile Bundle whose "gateway"
// names a server, else LOOKUP_FAILED.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

public class CharonVpnService extends Service {

    private final IBinder binder = new LocalBinder();
    private boolean connected;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void start(Bundle profile, final Ikev2Callback callback) {
        final String gateway = profile == null ? null : profile.getString("gateway");
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = !TextUtils.isEmpty(gateway);
            if (connected) {
                callback.onSuccess();
            } else {
                callback.onFailed(VpnStateService.ErrorState.LOOKUP_FAILED);
            }
        });
    }

    public void stop() {
        connected = false;
    }

    public boolean isVpnConnected() {
        return connected;
    }

    public class LocalBinder extends Binder {
        public CharonVpnService getService() {
            return CharonVpnService.this;
        }
    }
}
