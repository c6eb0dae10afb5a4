/*
 * Builds a random 24-character alphanumeric key from SecureRandom.
 */
package com.galmera.android.utils;

import java.security.SecureRandom;

/**
 * Makes the client's session key: 24 random letters and digits, the length a 3DES key needs.
 */
public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomKey() {
        StringBuilder key = new StringBuilder(24);
        for (int i = 0; i < 24; i++) {
            // nextInt(62) picks each index uniformly, so every character has equal odds; the key
            // carries about 143 bits in all.
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
