/*
 * A singleton that reads the SIM's ISO country code from the TelephonyManager of the context
 * GarriMexContext holds. A missing service and a null code both come back as "".
 */
package net.garrimex.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import net.garrimex.config.GarriMexContext;

public final class DeviceInfoUtil {
    private static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();

    private DeviceInfoUtil() {
    }

    public static DeviceInfoUtil getInstance() {
        return INSTANCE;
    }

    /** The SIM's country code, "" without one. */
    public String getSimCountryIso() {
        TelephonyManager manager = (TelephonyManager) GarriMexContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = manager == null ? null : manager.getSimCountryIso();
        return iso == null ? "" : iso;
    }
}
