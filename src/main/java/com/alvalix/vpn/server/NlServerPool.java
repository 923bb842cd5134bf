/*
 * Holds the NL pool's active and pending address lists plus five built-in addresses.
 */
package com.alvalix.vpn.server;

import java.util.ArrayList;
import java.util.List;

public class NlServerPool {

    public List<String> ips=new ArrayList<>();
    public List<String> pendingIps=new ArrayList<>();
    /**
     * Static and shared; refreshPools appends these after pendingIps, so nlPool.ips has at least
     * five entries.
     */
    public static List<String> defaultIps =new ArrayList<>();
    static {
        defaultIps.add("203.0.113.42");
        defaultIps.add("203.0.113.43");
        defaultIps.add("203.0.113.44");
        defaultIps.add("203.0.113.45");
        defaultIps.add("203.0.113.46");

    }
}
