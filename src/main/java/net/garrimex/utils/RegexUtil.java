/*
 * Checks whether a string is a usable regular expression by compiling it and then discarding the
 * Pattern.
 */
package net.garrimex.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class RegexUtil {

    private RegexUtil() {
    }

    /** A non-empty expression that compiles. */
    public static boolean isRegexValid(String regex) {
        // null and "" are both rejected before any compile is tried.
        if (TextUtils.isEmpty(regex)) {
            return false;
        }
        try {
            Pattern.compile(regex);
            return true;
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
