/*
 * Gathers the app id, user id, device id and language from global state into a new JSON object on
 * each call, so the values match the session at that moment.
 */
package net.garrimex.data.logic.cs.rpa.helper;

import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.utils.DeviceUuidFactory;

import org.json.JSONObject;

/**
 * What the help desk's web pages need to know who the player is.
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    public static JSONObject getLoginParams() {
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "appId", AppConfig.appId);
        // put with a null value leaves the key out, so the object has no "userId" before a user is
        // set.
        JsonHelper.put(params, "userId", UserSession.userId);
        JsonHelper.put(params, "deviceId", DeviceUuidFactory.id(GarriMexContext.getInstance().getContext()));
        JsonHelper.put(params, "language", AppConfig.originLanguage);
        return params;
    }
}
