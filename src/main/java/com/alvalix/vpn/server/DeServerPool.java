/*
 * Holds the DE pool's active and pending address lists.
 */
package com.alvalix.vpn.server;

import java.util.ArrayList;
import java.util.List;

public class DeServerPool {

    public List<String> ips=new ArrayList<>();
    public List<String> pendingIps=new ArrayList<>();

    /**
     * Empty, so after refreshPools dePool.ips holds only the pending addresses.
     */
    public static List<String> defaultIps =new ArrayList<>();
}
