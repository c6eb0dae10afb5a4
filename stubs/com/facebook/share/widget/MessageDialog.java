package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's Messenger share dialog (facebook-share is not served; the rest
 * of the SDK is). Messenger is not on this device, so the dialog can show nothing, and show()
 * reports an error to the registered callback.
 */
public class MessageDialog {
    private FacebookCallback<Sharer.Result> callback;

    public MessageDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent<?, ?>> contentType) {
        // Always false here, unlike the SDK, which answers whether Messenger can show that content
        // type.
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent<?, ?> content) {
        if (callback != null) {
            callback.onError(new com.facebook.FacebookException("Messenger is not installed"));
        }
    }
}
