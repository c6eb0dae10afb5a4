/*
 * Entry points for the game: show sets up keys, player and login and then starts the help desk
 * screen, and showUrl routes a tapped link either to the game or to that screen's web page. Both
 * rely on shared static state in AppConfig, UserSession and Dispatcher.
 */
package net.garrimex.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.config.GarriMexContext;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.logic.auth.AuthTokenHelper;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.utils.DeviceUuidFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * What the game calls. The game listens for the help desk's events through
 * Dispatcher.getInstance().register(EventType, AsyncEventListener).
 */
public final class GarriMexSupport {

    private GarriMexSupport() {
    }

    /**
     * Opens the help desk for a player: the ticket list, or the FAQ article faqMainId when given. An
     * empty userId opens it for this device's anonymous player. The token is fetched or reused and
     * the game is told of the login (USER_LOGIN); without appId and appKey nothing opens and the
     * game is told INITIALIZATION failed.
     */
    public static void show(Activity activity, String appId, String appKey, String userId, String faqMainId) {
        // The context is stored before the key check, so it is set even when show returns early.
        GarriMexContext.getInstance().setContext(activity);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Dispatcher.getInstance().dispatch(EventType.INITIALIZATION, false, "appId and appKey are required");
            return;
        }
        // INITIALIZATION success is reported only when the keys change, so a second show with the
        // same keys reports nothing.
        if (!appId.equals(AppConfig.appId) || !appKey.equals(AppConfig.appKey)) {
            AppConfig.appId = appId;
            AppConfig.appKey = appKey;
            Dispatcher.getInstance().dispatch(EventType.INITIALIZATION, true, "Success");
        }
        UserSession.userId = TextUtils.isEmpty(userId) ? DeviceUuidFactory.id(activity) : userId;
        // Clearing the token makes GarriMexActivity wait for AuthTokenReadyEvent instead of
        // showing its first page at once with an old token.
        UserSession.authToken = "";
        AuthTokenHelper.getInstance().setRequireCallback(true);
        AuthTokenHelper.getInstance().login();
        Intent intent = new Intent(activity, GarriMexActivity.class);
        // Only a non-empty faqMainId is passed, because the activity opens the FAQ article
        // whenever the key exists at all.
        if (!TextUtils.isEmpty(faqMainId)) {
            intent.putExtra("faq_main_id", faqMainId);
        }
        activity.startActivity(intent);
    }

    /** A link the player tapped: to the game when it listens for URL_CLICK, else opened as a page. */
    public static void showUrl(String url) {
        if (Dispatcher.getInstance().hasListener(EventType.URL_CLICK)) {
            Dispatcher.getInstance().dispatch(EventType.URL_CLICK, url);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent_url", url);
        // 1009 is the code GarriMexActivity.onPageHopping treats as a web page, reading the
        // address from "intent_url".
        EventBus.getDefault().post(new PageHoppingEvent(1009, bundle));
    }
}
