/*
 * Two process-wide mutable strings that any class may read or replace at any time.
 */
package com.galmera.android.utils.net;

/**
 * The session's secrets: the client's 3DES key (RANDOM_KEY) and the token that the handshake
 * returned for it (TOKEN). Both are empty until the handshake runs.
 */
public class HttpConfig {
    public static String RANDOM_KEY = "";
    public static String TOKEN = "";
}
