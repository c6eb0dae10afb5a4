/*
 * Callback a share caller implements to learn the channel, the outcome code and a message.
 */
package com.velrizo.google.gshare.listener;

import com.velrizo.google.gshare.GShareChannel;
import com.velrizo.google.gshare.GShareResultCode;

/**
 * Told how a share ended.
 */
public interface GShareListener {
    void onResult(GShareChannel channel, GShareResultCode code, String message);
}
