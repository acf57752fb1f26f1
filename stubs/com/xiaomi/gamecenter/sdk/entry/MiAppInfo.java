package com.xiaomi.gamecenter.sdk.entry;

/** Part of the game-centre SDK stand-in (see MiCommplatform): the game's id and key. */
public class MiAppInfo {
    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
