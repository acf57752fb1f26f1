package com.xiaomi.gamecenter.sdk.entry;

/** Part of the game-centre SDK stand-in (see MiCommplatform): the signed-in player. */
public class MiAccountInfo {
    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
