/*
 * Server entry whose fields are read once from a JSON object in the constructor and exposed
 * through getters.
 */
package com.alvalix.vpn.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerBean implements Serializable {
    private String serverIp;
    private String countryCode;
    private String displayName;
    private boolean vip;
    private int port;
    private String index;
    private String id;

    /**
     * A null object leaves every field null or 0; missing keys become empty strings and port 0
     * through optString and optInt. displayName and vip are not read here and come only from the
     * setters.
     */
    public ServerBean(JSONObject jsonObject) {
        if (jsonObject == null) return;
        serverIp = jsonObject.optString("serverIp");
        countryCode = jsonObject.optString("countryCode");
        port = jsonObject.optInt("port");
        index = jsonObject.optString("index");
        id = jsonObject.optString("id");
    }

    /**
     * The tunnel's gateway address, which VpnManager.createProfile turns into a profile.
     */
    public String getConfig() {
        // Same value as getServerIp.
        return serverIp;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public int getPort() {
        return port;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
