/*
 * The outcomes a share can report through GShareListener, from success and cancel to missing input
 * or a missing app.
 */
package com.velrizo.google.gshare;

/**
 * How a share ended.
 */
public enum GShareResultCode {
    GShareResultSuccess, GShareResultCancel, GShareResultError, GShareResultChannelNotInstall,
    GShareResultUnknowChannel, GShareResultTextNull, GShareResultURLNull, GShareResultImageNull,
    GShareResultIDisableShareType
}
