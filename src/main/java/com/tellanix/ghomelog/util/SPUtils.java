/*
 * Both methods open the private preferences file named GAgent, which FileHelper uses for its
 * upload lists.
 */
package com.tellanix.ghomelog.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The log's own preferences.
 */
public class SPUtils {
    public static SharedPreferences getGAgentSP(Context context) {
        return context.getSharedPreferences("GAgent", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getGAgentSP(context).edit();
    }
}
