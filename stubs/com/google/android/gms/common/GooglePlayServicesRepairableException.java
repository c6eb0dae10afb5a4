package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not served): Play services need an update or repair.
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
