/*
 * Both directions derive the key the same way in cipher(). Decryption reads the IV back from the
 * first 16 bytes, so only the key string has to be shared.
 */
package kr.co.tellalio.axissupportlibrary.lib.cert.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC with a key made by SHA-256 from the key string. The encrypted form is Base64 (no line
 * breaks) of a random 16-byte IV followed by the ciphertext.
 */
public class CipherUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which CBC requires for its IV.
     */
    private static final int IV_LENGTH = 16;

    public static String getEncryptedString(String plain, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call means the same text encrypted twice gives different output.
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // This builds the IV followed by the ciphertext. For example, 5 plain bytes pad to one
            // 16-byte block, making 32 bytes, which encode to 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws IllegalArgumentException when enc is not something getEncryptedString made with key.
     */
    public static String getDecryptedString(String enc, String key) {
        byte[] in = Base64.decode(enc, Base64.NO_WRAP);
        // A decoded length of 16 bytes or less holds no ciphertext at all.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted string");
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_LENGTH))
                    .doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A wrong key or altered data usually fails the padding check, and that failure
            // surfaces here.
            throw new IllegalArgumentException("decryption failed", e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, so any key string length gives an AES-256 key.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
