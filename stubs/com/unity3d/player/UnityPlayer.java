package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: no game object receives the messages. Each one is
 * logged and kept, as {game object, method, message}, for the example to print and tests to read.
 */
public class UnityPlayer {
    /**
     * Not in Unity's API; nothing here clears it.
     */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
        }
    }
}
