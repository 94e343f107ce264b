/*
 * Reads app-level values from the package manager: the sub-channel from manifest meta-data,
 * falling back to the caller's default, and the app's label.
 */
package com.brisavo.oversea.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    private static final String CHANNEL_KEY = "ZGAMES_SUB_CHANNEL";

    /**
     * The numeric sub-channel that the app's manifest gives as meta-data, else the default.
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(CHANNEL_KEY)) {
                // Bundle.getInt gives 0 when the value is not an int, so a text value yields "0";
                // an int 12 yields "12".
                return String.valueOf(info.metaData.getInt(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when there is no meta-data, the key is absent or the package lookup failed.
        return defaultChannel;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
