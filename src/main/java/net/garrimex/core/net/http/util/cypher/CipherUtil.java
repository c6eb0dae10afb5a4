/*
 * Hashes, hex-encodes and AES-encrypts the help desk's request and response text. encrypt and
 * decrypt each build a fresh Cipher through cipher() from AppConfig.appKey. encrypt writes
 * lowercase hex through toHex, and decrypt parses that hex back.
 */
package net.garrimex.core.net.http.util.cypher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.garrimex.common.AppConfig;

/**
 * SHA-256 digests and the AES encryption of request and response bodies. The AES key and IV are
 * the two halves of the SHA-256 of the app key, which the server also holds, so the same text
 * always encrypts to the same hex string.
 */
public final class CipherUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CipherUtil() {
    }

    /**
     * Every Java platform must provide SHA-256, so the checked exception is rethrown unchecked
     * instead of being declared.
     */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex of the SHA-256 of the UTF-8 text. */
    public static String digest(String text) {
        // Always 64 characters, since the digest is 32 bytes.
        return toHex(digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Lowercase hex of the AES ciphertext of the UTF-8 text. */
    public static String encrypt(String plain) {
        try {
            // PKCS5 padding rounds up to whole 16-byte blocks, so 7 bytes of text give 16 bytes
            // and 32 hex characters, and 16 bytes give 32 bytes and 64.
            return toHex(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses encrypt on the bytes of its hex string; anything else gives "". */
    public static String decrypt(byte[] hexBytes) {
        try {
            // Trimming drops surrounding whitespace, such as a trailing newline, before the pairs
            // are read; an odd length loses its last character.
            String hex = new String(hexBytes, StandardCharsets.US_ASCII).trim();
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A bad hex pair, a wrong key or broken padding all end here as an empty string.
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // The key is read from AppConfig on every call, so a changed appKey applies from the next
        // encrypt or decrypt.
        byte[] keyDigest = digest(AppConfig.appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Bytes 0 to 15 of the digest form an AES-128 key and bytes 16 to 31 the IV.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(keyDigest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(keyDigest, 16, 32)));
        return cipher;
    }

    private static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xF undoes sign extension, so byte 0xA7 gives a and then 7.
            out[2 * i] = HEX[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }
}
