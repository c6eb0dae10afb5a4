package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's load error (the ads SDK is not served): a plain value.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
