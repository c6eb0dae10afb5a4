package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Firebase Messaging's forwarding service (not served). This device has no Firebase
 * messaging, so the intents it is given are only kept (last one in {@link #lastIntent}).
 */
public class MessageForwardingService {
    public static Intent lastIntent;

    public static void enqueueWork(Context context, Intent intent) {
        lastIntent = intent;
    }
}
