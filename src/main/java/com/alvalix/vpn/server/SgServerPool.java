/*
 * Holds the SG pool's active and pending address lists plus five built-in addresses.
 */
package com.alvalix.vpn.server;

import java.util.ArrayList;
import java.util.List;

public class SgServerPool {

    public List<String> ips=new ArrayList<>();
    public List<String> pendingIps=new ArrayList<>();
    /**
     * Static and shared; refreshPools appends these after pendingIps, so sgPool.ips has at least
     * five entries.
     */
    public static List<String> defaultIps =new ArrayList<>();
    static {
        defaultIps.add("203.0.113.47");
        defaultIps.add("203.0.113.48");
        defaultIps.add("203.0.113.49");
        defaultIps.add("203.0.113.50");
        defaultIps.add("203.0.113.51");

    }
}
