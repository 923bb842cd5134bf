// Stand-in for the strongSwan VPN service's callback: how a tunnel start ended.
package org.strongswan.android.logic;

public interface Ikev2Callback {
    void onSuccess();

    void onFailed(VpnStateService.ErrorState state);
}
