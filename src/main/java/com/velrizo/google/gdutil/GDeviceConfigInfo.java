/*
 * A set of flags that Gson fills from JSON. Every field starts true in its declaration, and Gson
 * uses the no-argument constructor when a class has one, so a key missing from the input keeps its
 * flag on; only an explicit false turns a fact off. The field names are also the JSON keys, so
 * renaming a field changes the format.
 */
package com.velrizo.google.gdutil;

import com.google.gson.Gson;

/**
 * Which device facts GDUtil reports, read from assets/ghome_device_config.json; each is on unless
 * the file turns it off.
 */
public class GDeviceConfigInfo {
    /**
     * All 36 flags default to true, and a new field needs the same default to stay on when the
     * file omits it.
     */
    public boolean android_board = true;
    public boolean android_bootloader = true;
    public boolean android_brand = true;
    public boolean android_device = true;
    public boolean android_display = true;
    public boolean android_fingerprint = true;
    public boolean android_hardware = true;
    public boolean android_id = true;
    public boolean android_manufacturer = true;
    public boolean android_model = true;
    public boolean android_network_country_iso = true;
    public boolean android_package_name = true;
    public boolean android_product = true;
    public boolean android_sim_country_iso = true;
    public boolean android_supported_abis = true;
    public boolean android_tags = true;
    public boolean app_version = true;
    public boolean device_carrier = true;
    public boolean device_country = true;
    public boolean device_os = true;
    public boolean device_type = true;
    public boolean ghome_app_id = true;
    public boolean ghome_channel_id_main = true;
    public boolean ghome_sdk_version = true;
    public boolean ghome_userid = true;
    public boolean hardware_disk_size = true;
    public boolean hardware_rom_size = true;
    public boolean network_type = true;
    public boolean screen_height = true;
    public boolean screen_width = true;
    public boolean system_language = true;
    public boolean system_language_process = true;
    public boolean system_local_time = true;
    public boolean system_version_release = true;
    public boolean system_version_sdk_int = true;
    public boolean zone_offset = true;

    @Override
    public String toString() {
        // Serializes all 36 flags with their current values, e.g. {"android_board":true,...}.
        return new Gson().toJson(this);
    }
}
