/*
 * Holds mutable static settings that the log classes read directly.
 */
package com.tellanix.ghomelog;

/**
 * Settings of the event log: where records go, whether they are cached in files first, and the
 * test mode that also keeps a copy on external storage.
 */
public class GalmeRaLogConfig {
    public static String OAID_STR = "";
    public static boolean IS_CACHE = true;
    public static boolean IS_GPOP_TEST = false;
    /**
     * GalmeRaLog.init sets this and the other three URLs to the caller's value.
     */
    public static String UPLOAD_URL = "";
    public static String GPOP_UPLOAD_URL = "";
    public static String UPLOAD_ERROR_URL_PREFIX = "";
    public static String UPLOAD_URL_ANR = "";
    /** Records per file before the file is closed and uploaded. */
    public static int MAX_REPORT_SIZE = 20;
}
