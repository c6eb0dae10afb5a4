package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK (not served): how a LINE call ended.
 */
public enum LineApiResponseCode {
    /**
     * Only three codes here; the LINE SDK also has SERVER_ERROR, NETWORK_ERROR and INTERNAL_ERROR.
     */
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR
}
