/*
 * Resolves resource ids by name and type through Resources.getIdentifier, always in the host app's
 * package. The SDK's layouts, strings, styles and view ids must therefore be merged into that app.
 */
package com.brisavo.oversea.utils.string;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package, so the SDK needs no R of its own.
 */
public class ResourceUtil {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no such resource exists; for example, getLayoutId(ctx, "bf_alert_dialog")
        // looks up layout/bf_alert_dialog in the app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
