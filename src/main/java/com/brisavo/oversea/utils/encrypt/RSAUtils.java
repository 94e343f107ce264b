/*
 * Pairs a fixed public and private key, so rsaDecode turns rsaEncode's Base64 output back into the
 * same text; RSAServiceUtils reuses encode with a different key. Each call builds its own key and
 * Cipher, so calls share no state. Every failure, from bad Base64 to text too long for one RSA
 * block, is wrapped in IllegalStateException.
 */
package com.brisavo.oversea.utils.encrypt;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the saved password: encoded with the SDK's public key, decoded with its private key.
 */
public class RSAUtils {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZ49R7/XauOLd19C8Gq2JAXzo5Vgb83tvOsZXw14ooXknQNLMv8+7Zk0ZAH/IRBswRq/w2ZGEA6glgPivNO5TCfU3fDjGlfY8sRDBuKEDlowYW+QulP/28iM/x0pF3GBUwRGupiqyeJCK3CXg30y5QpADhAV7X/L3YZLW4hPzZQwIDAQAB";
    /**
     * Base64 PKCS#8 key that rsaDecode uses; it must stay the partner of PUBLIC_KEY, or saved
     * passwords stop decoding.
     */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgZNMjYOCCdt1Bo3in28i9B4PeodQwTaJunXEyiu045daoKKoofvIwE3ef/o9fjZUbNs6yARsDVu/RTyXWTcDBN+N988gLX2Lg3GVlH2jbrNTJ9wZLHkIqf4G5U//mqFq/TFiJyKSTHZe7dQrV1fFtrIsJiCKbMtFSTDOto5idjxvguM/TwCDgUFTSWNbVHUSwi0uM411CBfWUrtRK+GLGM3NdamyLE8mQfEAJD8KtJx7rdbriSKEzdSauBvk2fe5itLOK50q2fZhdLm0sdhUHYsr/uP2q6OQQ23RpsAIqGAF6mVyK4Ftuq8dtM6eR0of3DhkyPSI33EUqkj9SgAk0FjgFsS0/QClaTffu+l3ZKMZEUc1q5U8cDwNjx5yC3JCSWffL4QKjOpUBHOAazPDnHDA5Yu0HiSuY6moJ88Q8c8iZB/JNnx/vl0dA/b02E6eYqSURVhMEMymN1csphD3TDOCNyt7GqtyiLVp/m/Xi9Iby/KqMIB7eHx3q6qrdRTgSbOoojMDOCW1HJJdYb0URpzB2+OUhLJuQMk02p6bM3Q3tIR9R5J9bC8CiYWZOTnTVJVEPH+weMKYJQNkNVNDGlxBPCDGTDqRyl87DQgPi/IeNAyuQo4jjCDQURNfkoqPD41Jx1ze0HVQOd6rgwIvCLNW6U9lc1S8AWIeqHh4nxuAweCkqE2i+arIQ8h5ebhr/LylXrXxcOQFHRNQKPD+NWrRxn30JTaVjStUFReKBVMTjwvVsVT60ZtLx9eVDjfrhbx3bGTAC/sKtwBBvXjxPsLLnvBi2/Jf9HUjEZ=";

    public static String rsaEncode(String text) {
        return encode(text, PUBLIC_KEY);
    }

    public static String rsaDecode(String text) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.NO_WRAP)));
            // The NO_WRAP flag must match the one used when encoding, and the decrypted bytes are
            // read back as UTF-8.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes the UTF-8 text with a Base64 X.509 public key; the result is Base64 too.
     */
    static String encode(String text, String publicKey) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            // PKCS#1 padding is random, so the same text encodes differently on each call; compare
            // values by decoding them, not by equal output. One block holds at most the modulus
            // length minus 11 bytes.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, Key key) throws Exception {
        // Both sides must use the same RSA/ECB/PKCS1Padding transformation, or decryption fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher;
    }
}
