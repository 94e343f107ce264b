/*
 * Gives the game the SDK's device id; clearing app data makes a new one.
 */
package com.game;

import android.content.Context;

import com.brisavo.oversea.utils.DeviceUtil;

public class Utils {

    /**
     * The SDK's device id: the same on every call and start.
     */
    public static String getDeviceUUID(Context context) {
        return DeviceUtil.getDeviceId(context);
    }
}
