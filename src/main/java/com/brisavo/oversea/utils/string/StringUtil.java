/*
 * Maps server result codes to string resource names.
 */
package com.brisavo.oversea.utils.string;

public class StringUtil {

    /**
     * The name of the string resource that tells the player what a server code means.
     */
    public static String getMsgByCode(int code) {
        // Returns a name, not text: pass it to ResourceUtil.getStringId to show it. Any code not
        // listed, 0 included, gives "error_server".
        switch (code) {
            case 1001:
                return "error_password_wrong";
            case 1002:
                return "error_order_not_exist";
            case 1003:
                return "error_param_missing";
            default:
                return "error_server";
        }
    }
}
