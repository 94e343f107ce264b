/*
 * Logs and keeps messages only; Unity would call the C# method.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's message bus to the game's C#: it logs each message and keeps the messages
 * in order, so that the start example and the tests read what the game would receive.
 */
public class UnityPlayer {

    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
        messages.add(message);
    }
}
