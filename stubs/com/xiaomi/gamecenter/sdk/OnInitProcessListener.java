package com.xiaomi.gamecenter.sdk;

import java.util.List;

/** Part of the game-centre SDK stand-in (see MiCommplatform). */
public interface OnInitProcessListener {
    void finishInitProcess(List<String> notConfigLoadedChannelList, int returnCode);

    void onMiSplashEnd();
}
