package com.galmera.google;

import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.login.LoginResponse;

import java.util.Map;

/**
 * Adapts GHCApi.ResultHandler to GuestBindEmailDialog.dispatchResult with the held dialog and
 * response, passing code, message and map through unchanged.
 */
public final class GuestBindEmailResultHandler implements GHCApi.ResultHandler {
    public final GuestBindEmailDialog dialog;
    public final LoginResponse response;

    public GuestBindEmailResultHandler(GuestBindEmailDialog dialog, LoginResponse response) {
        this.dialog = dialog;
        this.response = response;
    }

    @Override
    public final void handleResult(int errCode, String errMsg, Map result) {
        GuestBindEmailDialog.dispatchResult(this.dialog, this.response, errCode, errMsg, result);
    }
}
