/*
 * Hashes a string's UTF-8 bytes and prints each of the 16 digest bytes as two hex digits, giving
 * 32 characters.
 */
package com.tellanix.ghomelog.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes.
 */
public class MD5 {
    public static String digest(String text) {
        try {
            // String.valueOf turns null input into the text null, so a digest is still produced.
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string means MD5 was not available.
            return "";
        }
    }
}
