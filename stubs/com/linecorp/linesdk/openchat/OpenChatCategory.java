package com.linecorp.linesdk.openchat;

/**
 * Stand-in for the LINE SDK's open-chat category (the LINE SDK is not served); nothing calls its members.
 */
public class OpenChatCategory {}
