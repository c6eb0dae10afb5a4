package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's paid value (the ads SDK is not served): a plain value.
 */
public class AdValue {
    /**
     * Public fields here, where the SDK's AdValue has getValueMicros and getCurrencyCode.
     */
    public final long valueMicros;
    public final String currencyCode;

    public AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    @Override
    public String toString() {
        return valueMicros + " micros " + currencyCode;
    }
}
