/*
 * Holds the US pool: active and pending address lists, a second extra pair of lists, and 31
 * built-in addresses.
 */
package com.alvalix.vpn.server;

import java.util.ArrayList;
import java.util.List;

public class UsServerPool {

    public List<String> ips=new ArrayList<>();
    public List<String> pendingIps=new ArrayList<>();
    /**
     * clearAll empties this list and refreshPools then copies extraPendingIps into it;
     * buildServerList does not read it.
     */
    public List<String> extraIps=new ArrayList<>();
    public List<String> extraPendingIps=new ArrayList<>();
    /**
     * Static and shared by every instance; refreshPools appends all 31 entries after pendingIps,
     * which keeps usPool.ips non-empty for the two unchecked US picks in buildServerList.
     */
    public static List<String> defaultIps =new ArrayList<>();
    static {
        defaultIps.add("203.0.113.1");
        defaultIps.add("203.0.113.2");
        defaultIps.add("203.0.113.3");
        defaultIps.add("203.0.113.4");
        defaultIps.add("203.0.113.5");
        defaultIps.add("203.0.113.6");
        defaultIps.add("203.0.113.7");
        defaultIps.add("203.0.113.8");
        defaultIps.add("203.0.113.9");
        defaultIps.add("203.0.113.10");
        defaultIps.add("203.0.113.11");
        defaultIps.add("203.0.113.12");
        defaultIps.add("203.0.113.13");
        defaultIps.add("203.0.113.14");

        defaultIps.add("203.0.113.15");
        defaultIps.add("203.0.113.16");
        defaultIps.add("203.0.113.17");
        defaultIps.add("203.0.113.18");
        defaultIps.add("203.0.113.19");
        defaultIps.add("203.0.113.20");

        defaultIps.add("203.0.113.21");
        defaultIps.add("203.0.113.22");
        defaultIps.add("203.0.113.23");
        defaultIps.add("203.0.113.24");
        defaultIps.add("203.0.113.25");
        defaultIps.add("203.0.113.26");
        defaultIps.add("203.0.113.27");
        defaultIps.add("203.0.113.28");
        defaultIps.add("203.0.113.29");
        defaultIps.add("203.0.113.30");
        defaultIps.add("203.0.113.31");


    }
}
