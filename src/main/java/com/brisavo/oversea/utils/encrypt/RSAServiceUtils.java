/*
 * Encrypts text for the server by passing the server's fixed public key to RSAUtils.encode.
 */
package com.brisavo.oversea.utils.encrypt;

/**
 * RSA with the server's public key, for what only the server may read.
 */
public class RSAServiceUtils {

    /**
     * Base64 X.509 public key; text encrypted with it can be read only with the matching private
     * key.
     */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWvBGoT5bv7dEVolqUFGzWeIW9dQg7gQPM+BFulJjXPGpmZQeC2WyufQFqbPXJ5CA+toHGKwbt573nfnV1glITu/6c3YkpdC4s1hPzfowf2fxIOlseSkjZ0VLkq7nO3VqIkbPFO+xgxjHFtR3Dk3TSsUOueIeLTU4zAr8PgJeboQIDAQAB";

    public static String rsaEncode(String text) {
        return RSAUtils.encode(text, SERVER_PUBLIC_KEY);
    }
}
