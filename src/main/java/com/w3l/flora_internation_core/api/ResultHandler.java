/*
 * Callback that carries a privacy outcome, as the text "true" or "false", back to the caller.
 */
package com.w3l.flora_internation_core.api;

public interface ResultHandler {
    void handleResult(String callbackResult);
}
