package com.linecorp.linesdk.openchat;

/**
 * Stand-in for the LINE SDK's open-chat room info (the LINE SDK is not served); nothing calls its members.
 */
public class OpenChatRoomInfo {}
