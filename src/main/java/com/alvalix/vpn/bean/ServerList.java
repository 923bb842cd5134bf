/*
 * Serializable holder for a primary and a backup list of ServerBean entries; both stay null until
 * their setters run.
 */
package com.alvalix.vpn.bean;

import java.io.Serializable;
import java.util.List;

public class ServerList implements Serializable {
    private List<ServerBean> servers;
    private List<ServerBean> backupServers;

    public List<ServerBean> getServers() {
        return servers;
    }

    public List<ServerBean> getBackupServers() {
        return backupServers;
    }

    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }

    public void setBackupServers(List<ServerBean> backupServers) {
        this.backupServers = backupServers;
    }
}
