/*
 * Only logs and keeps calls; TalkingData would report them.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TalkingData's game analytics, which no registry serves: each call is logged and
 * kept, in order, with its values.
 */
public class TalkingDataGA {

    public static final List<String> calls = new ArrayList<String>();

    static void record(String call) {
        Log.i("TalkingData", call);
        calls.add(call);
    }

    public static void init(Context context, String appId, String channel) {
        record("init " + appId + " " + channel);
    }

    public static void onEvent(String eventId) {
        record("onEvent " + eventId);
    }
}
