/*
 * Holds the JP pool's active addresses and the pending list refreshPools copies in.
 */
package com.alvalix.vpn.server;

import java.util.ArrayList;
import java.util.List;

public class JpServerPool {

    public List<String> ips=new ArrayList<>();
    public List<String> pendingIps=new ArrayList<>();
}
