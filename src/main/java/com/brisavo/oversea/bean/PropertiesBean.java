/*
 * A plain holder of the game's and the SDK's settings, filled through its setters and read through
 * its getters.
 */
package com.brisavo.oversea.bean;

/**
 * The game's keys and the SDK settings read from the assets.
 */
public class PropertiesBean {

    /**
     * The server's base address; UserManager appends paths such as user/login to it directly, so
     * it needs its trailing slash.
     */
    private String url;
    /**
     * Sent as a field with every UserManager request, and it also ends each signed string.
     */
    private String appKey;
    /**
     * Starts every signed string that UserManager builds.
     */
    private String appId;
    private String advChannel;
    private String sdkVersion;
    private String isOfficial;
    private boolean floatBar;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdvChannel() {
        return advChannel;
    }

    public void setAdvChannel(String advChannel) {
        this.advChannel = advChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public boolean isFloatBar() {
        return floatBar;
    }

    public void setFloatBar(boolean floatBar) {
        this.floatBar = floatBar;
    }
}
