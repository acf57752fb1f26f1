package com.xiaomi.gamecenter.sdk;

/** Part of the game-centre SDK stand-in (see MiCommplatform). */
public interface OnExitListner {
    void onExit(int code);
}
