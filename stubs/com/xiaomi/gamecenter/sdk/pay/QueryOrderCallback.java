package com.xiaomi.gamecenter.sdk.pay;

/** Part of the game-centre SDK stand-in (see MiCommplatform). */
public interface QueryOrderCallback {
    void queryResult(String orderStatus);

    void onError(int code);
}
