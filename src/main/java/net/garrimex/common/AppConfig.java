/*
 * Game credentials and help desk switches, held as mutable statics.
 */
package net.garrimex.common;

import java.util.Locale;

/**
 * The game's app credentials and the help desk's switches.
 */
public final class AppConfig {
    /**
     * CipherUtil derives its key from appKey on every call, so set it before the first encrypted
     * request.
     */
    public static String appId = "";
    public static String appKey = "";
    /**
     * Read once when the class loads; a later language change does not update it.
     */
    public static String originLanguage = Locale.getDefault().getLanguage();
    public static boolean encryptionDisabled = false;
    public static boolean enterpriseAuthEnabled = false;
    public static boolean hideLogo = false;
    public static boolean translateEnabled = false;
    public static int maxLogContentLength = 1000;
    public static int defaultInputMaxLength = 200;

    private AppConfig() {
    }
}
