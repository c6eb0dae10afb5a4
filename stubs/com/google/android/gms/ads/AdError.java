package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's error (the ads SDK is not served; ad services are not rebuilt): a plain value.
 */
public class AdError {
    /**
     * Public fields here, where the SDK's AdError has getCode and getMessage.
     */
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
