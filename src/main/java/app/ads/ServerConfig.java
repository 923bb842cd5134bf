package app.ads;

import android.os.Bundle;

/**
 * The server chosen for the tunnel: its shown name, country code, whether it came from the fast
 * list, and the profile VpnManager.createProfile built for it.
 */
public class ServerConfig {

    public String name;

    public String countryCode;

    public boolean vip;

    public Bundle profile;

}
