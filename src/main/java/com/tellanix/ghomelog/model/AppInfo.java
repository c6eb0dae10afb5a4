/*
 * Builds the app part of a record: the init properties first, then device_id_server and phone_md5,
 * both empty until they are set.
 */
package com.tellanix.ghomelog.model;

import com.tellanix.ghomelog.Kv;
import com.tellanix.ghomelog.util.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's values that every record carries: the properties given at init, the server's device
 * id and the digest that identifies the player.
 */
public class AppInfo {
    private final List<Kv> properties = new ArrayList<>();
    private String deviceIdServer = "";
    private String phoneMd5 = "";

    public AppInfo(Map<String, ?> properties) {
        if (properties != null) {
            for (Map.Entry<String, ?> entry : properties.entrySet()) {
                this.properties.add(new Kv(entry.getKey(), entry.getValue()));
            }
        }
    }

    public void setPhoneMd5(String deviceType, String imei, String oaid) {
        // The three values are joined with | before hashing, e.g. phone|123|abc, so each
        // combination gives one 32-character digest.
        phoneMd5 = MD5.digest(deviceType + "|" + imei + "|" + oaid);
    }

    public void setDeviceIdServer(String deviceIdServer) {
        this.deviceIdServer = deviceIdServer;
    }

    public List<Kv> toKvList() {
        // A fresh list each call, so callers can add to it; the two fixed keys come last and win
        // over same-named properties once ToString.of builds the JSON.
        List<Kv> list = new ArrayList<>(properties);
        list.add(new Kv("device_id_server", deviceIdServer));
        list.add(new Kv("phone_md5", phoneMd5));
        return list;
    }
}
