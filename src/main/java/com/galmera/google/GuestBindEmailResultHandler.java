package com.galmera.google;

import com.galmera.ghomecore.api.GHCApi;

import java.util.Map;

/**
 * Adapts GHCApi.ResultHandler to the held callback, passing code, message and map through
 * unchanged.
 */
public final class GuestBindEmailResultHandler implements GHCApi.ResultHandler {
    public final GuestBindEmailDialog$4 callback;

    public GuestBindEmailResultHandler(GuestBindEmailDialog$4 callback) {
        this.callback = callback;
    }

    @Override
    public final void handleResult(int errCode, String errMsg, Map result) {
        GuestBindEmailDialog$4.dispatchResult(this.callback, errCode, errMsg, result);
    }
}
