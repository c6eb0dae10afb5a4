/*
 * The targets a share can be sent to, as reported to GShareListener.
 */
package com.velrizo.google.gshare;

/**
 * Where a share goes: the system's share sheet or one app.
 */
public enum GShareChannel {
    GHShareChannelSystem, GHShareChannelFacebook, GHShareChannelMessenger, GHShareChannelWhatsApp
}
