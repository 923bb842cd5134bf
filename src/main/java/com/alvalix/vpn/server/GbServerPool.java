/*
 * Holds the GB pool's active and pending address lists plus ten built-in addresses.
 */
package com.alvalix.vpn.server;

import java.util.ArrayList;
import java.util.List;

public class GbServerPool {

    public List<String> ips=new ArrayList<>();
    public List<String> pendingIps=new ArrayList<>();
    /**
     * Static and shared; refreshPools appends these after pendingIps, which keeps gbPool.ips
     * non-empty for the unchecked DEFAULT pick at the top of buildServerList.
     */
    public static List<String> defaultIps =new ArrayList<>();
    static {
        defaultIps.add("203.0.113.32");
        defaultIps.add("203.0.113.33");
        defaultIps.add("203.0.113.34");

        defaultIps.add("203.0.113.35");
        defaultIps.add("203.0.113.36");
        defaultIps.add("203.0.113.37");
        defaultIps.add("203.0.113.38");
        defaultIps.add("203.0.113.39");
        defaultIps.add("203.0.113.40");
        defaultIps.add("203.0.113.41");

    }
}
