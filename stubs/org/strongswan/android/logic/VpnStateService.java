// Stand-in for strongSwan's VpnStateService: only its ErrorState enum is used.
package org.strongswan.android.logic;

public class VpnStateService {

    private VpnStateService() {
    }

    public enum ErrorState {
        LOOKUP_FAILED
    }
}
