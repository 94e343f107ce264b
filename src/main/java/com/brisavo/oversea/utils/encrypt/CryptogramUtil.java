/*
 * Hashes text to lower-case MD5 hex.
 */
package com.brisavo.oversea.utils.encrypt;

import java.security.MessageDigest;

public class CryptogramUtil {

    /**
     * The MD5 digest of the UTF-8 text, as 32 lower-case hex digits.
     */
    public static String encryptMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign, so byte -1 prints as "ff", and the 16 digest bytes give
                // 32 digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including null text, surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
