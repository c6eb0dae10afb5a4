/*
 * Button actions for the page's alert, confirm and prompt dialogs and for its permission requests;
 * each listener class holds the result or request and calls one of these. The page's script waits
 * until its result is settled, so every dialog needs a button wired to one of these methods, or
 * the call never returns.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.widget.EditText;

/**
 * The page's JavaScript dialogs and permission prompts: each dialog button settles what the page
 * waits for.
 */
public abstract class JsDialogs {
    /** The prompt's cancel button: the page's prompt() gets null. */
    public static void cancelPrompt(JsPromptResult result, DialogInterface dialog, int which) {
        result.cancel();
    }

    /** The alert's OK button: the page's alert() returns. */
    public static void closeAlert(JsResult result, DialogInterface dialog, int which) {
        // An alert carries no answer, so confirm only releases it.
        result.confirm();
    }

    /** The confirm's OK button: the page's confirm() gets true. */
    public static void acceptConfirm(JsResult result, DialogInterface dialog, int which) {
        result.confirm();
    }

    /** The confirm's cancel button: the page's confirm() gets false. */
    public static void rejectConfirm(JsResult result, DialogInterface dialog, int which) {
        result.cancel();
    }

    /** The prompt's OK button: the page's prompt() gets the text typed by then. */
    public static void acceptPrompt(EditText input, JsPromptResult result, DialogInterface dialog, int which) {
        // The text is read at click time; an empty field confirms with "" rather than null, unlike
        // cancelPrompt.
        result.confirm(input.getText().toString());
    }

    /** Denies the page's permission request. */
    public static void denyPermission(PermissionRequest request, DialogInterface dialog, int which) {
        request.deny();
    }

    /** Grants the page the resources it asked for. */
    public static void grantPermission(PermissionRequest request, String[] resources, DialogInterface dialog, int which) {
        request.grant(resources);
    }
}
