/*
 * Turns a form address from the server into one that identifies the app, player and language,
 * reading the shared AppConfig and UserSession values at call time.
 */
package net.garrimex.data.model.rpa.msg.bot;

import android.net.Uri;
import android.text.TextUtils;

import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;

/**
 * The address of a help desk form, for the current app, player and language.
 */
public final class FormUrl {

    private FormUrl() {
    }

    /** Adds appId, userId and lang to the query; "" stays "". */
    public static String getFormattedFormUrl(String formUrl) {
        if (TextUtils.isEmpty(formUrl)) {
            return "";
        }
        // Parameters are appended even if the address already has keys of the same name.
        return Uri.parse(formUrl).buildUpon()
                .appendQueryParameter("appId", AppConfig.appId)
                .appendQueryParameter("userId", UserSession.userId)
                .appendQueryParameter("lang", AppConfig.originLanguage)
                .build().toString();
    }
}
