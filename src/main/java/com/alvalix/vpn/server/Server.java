/*
 * Serializable server entry holding an address, country code, port and index label.
 */
package com.alvalix.vpn.server;

import java.io.Serializable;

public class Server implements Serializable {
    /**
     * Every instance starts with this fixed id, since the constructor does not set it; vip
     * likewise stays false.
     */
    private String id="YOUR_SERVER_ID";
    private String serverIp;
    private String countryCode;
    private boolean vip;
    private int port;
    private String index;
    public Server(String ip,String countryCode,int port,String index){
        this.serverIp=ip;
        this.countryCode=countryCode;
        this.port=port;
        this.index=index;
    }
}
