/*
 * Form-encodes a string as UTF-8 for use in URLs, e.g. "a b&c" becomes "a+b%26c".
 */
package com.galmera.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes request values as UTF-8; null becomes "".
 */
public class EncoderUtil {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            return value;
        }
    }
}
