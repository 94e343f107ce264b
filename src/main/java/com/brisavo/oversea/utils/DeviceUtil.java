/*
 * Device and app facts: a generated id kept in private preferences, the app's version name and the
 * Wi-Fi MAC text.
 */
package com.brisavo.oversea.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.UUID;

public class DeviceUtil {

    /**
     * An id made on the first call and kept, so it stays the same across calls and starts.
     */
    public static String getDeviceId(Context context) {
        // The id lives under "deviceId" in the "z_device" preferences; clearing app data erases
        // it, and the next call then makes a new UUID.
        SharedPreferences prefs = context.getSharedPreferences("z_device", Activity.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the version is empty text.
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // With no Wi-Fi service or no connection info the result is "".
        return info == null ? "" : info.getMacAddress();
    }
}
