package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's API response type (the LINE SDK is not served); nothing calls its members.
 */
public class LineApiResponse {}
