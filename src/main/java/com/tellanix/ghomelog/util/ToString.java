/*
 * Merges lists of key-value pairs into one org.json object, and prints stack traces to text.
 */
package com.tellanix.ghomelog.util;

import com.tellanix.ghomelog.Kv;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a record's values into its JSON text, and a throwable into its stack trace.
 */
public class ToString {

    /** One JSON object with every value; a later list's key replaces an earlier one's. */
    @SafeVarargs
    public static String of(List<Kv>... lists) {
        JSONObject json = new JSONObject();
        for (List<Kv> list : lists) {
            for (Kv kv : list) {
                try {
                    // org.json drops the key when the value is null. A rejected pair, such as one
                    // with a null key or a NaN number, is printed and skipped, so the rest still
                    // go in.
                    json.put(kv.key, kv.value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    public static String of(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
