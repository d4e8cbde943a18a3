/*
 * This returns the raw digest bytes, not hex text. A missing SHA-512 provider surfaces as
 * IllegalStateException, so callers need no checked exception.
 */
package kr.co.tellalio.axissupportlibrary.lib.cert.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * SHA-512 of the UTF-8 bytes of text: 64 bytes.
     */
    public static byte[] getHashSHA512Bytes(String text) {
        try {
            return MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
