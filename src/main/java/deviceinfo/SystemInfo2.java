/*
 * Static helpers that collect device facts as strings: brand, carrier name, OS release, DNS
 * servers and the install id from UniqueId. getDnsString first parses getprop output and falls
 * back to ConnectivityManager only when that yields no servers. Most helpers catch failures and
 * return a fallback value such as "Unknown", null, "" or "-" instead of throwing.
 */
package deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import deviceid.UniqueId;
import logging.ErrorLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

abstract class SystemInfo2 {
    private static final String[] unknownBrandDefaults = { "Unknown", "Unknown" };
    private static final String[] unknownNetworkDefaults = { "Unknown", "Unknown" };

    private static String cachedDnsText = null;
    private static String cachedDnsServers = null;

    /**
     * Trims and uppercases the value, so " samsung " becomes "SAMSUNG"; a null brand or an
     * exception gives "Unknown".
     */
    public static String getBrand() {
        try{
            String brand = Build.BRAND;
            if(brand != null) {
                return brand.trim().toUpperCase();
            }
        }catch(Exception e){
            ErrorLogger.logException(e);
        }
        return "Unknown";
    }

    /**
     * Returns null when the telephony service is missing (the resulting NullPointerException is
     * caught) or the call throws.
     */
    public static String getNetworkOperator(Context context) {
        String networkOperator = "";
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator =  tm.getNetworkOperatorName();
        }catch (Exception e){
            return null;
        }
        return networkOperator;
    }

    public static String getDnsString(Context context) {
        String[] result = readDnsFromGetprop();
        if(result == null || result.length == 0) {
            result = readDnsFromConnectivity(context);
        }
        StringBuffer dnsServersStringBuffer = new StringBuffer();
        if(result != null) {
            for(String dns : result) {
                dnsServersStringBuffer.append(dns).append(",");
            }
        }
        String dnsServers =  dnsServersStringBuffer.toString();
        if(dnsServers.length() > 0) {
            return dnsServers.substring(0, dnsServers.length() - 1);
        }else{
            return "-";
        }
    }

    /**
     * Runs the getprop command and parses each "[key]: [value]" line, keeping values whose key
     * ends in .dns or .dns1 to .dns4.
     */
    private static String[] readDnsFromGetprop() {
        final List<String> servers = new LinkedList<String>();
        LineNumberReader reader = null;
        try{
            final Process process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            reader = new LineNumberReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1)
                    continue;
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                if (property.endsWith(".dns") || property.endsWith(".dns1") ||
                        property.endsWith(".dns2") || property.endsWith(".dns3") || property.endsWith(".dns4")) {
                    // normalize the address
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null)
                        continue;
                    value = ip.getHostAddress();
                    if (TextUtils.isEmpty(value))
                        continue;
                    servers.add(value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(servers.isEmpty()){
            return new String[0];
        }
        return servers.toArray(new String[servers.size()]);
    }

    /**
     * Collects every DNS server of each network whose type matches the active network's type; the
     * do/while(false) lets break jump to the end when a manager or active network is missing.
     */
    private static String[] readDnsFromConnectivity(Context context) {
        final List<String> servers = new LinkedList<String>();
        if(context != null) {
            try{
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                do{
                    if (connectivityManager == null) {
                        break;
                    }
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo == null) {
                        break;
                    }
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo != null) {
                            if (networkInfo.getType() == activeNetworkInfo.getType()) {
                                // An exception on any network ends the search, and the servers
                                // gathered so far are kept.
                                for (InetAddress address : connectivityManager.getLinkProperties(network).getDnsServers()) {
                                    servers.add(address.getHostAddress());
                                }
                            }
                        }
                    }
                }while(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(servers.isEmpty()){
            return new String[0];
        }
        return servers.toArray(new String[servers.size()]);
    }

    /**
     * Build.VERSION.RELEASE is used as is, with "Unknown" only when it is null.
     */
    public static String getOsRelease() {
        String release = Build.VERSION.RELEASE;
        if(release==null) {
            release = "Unknown";
        }
        return release;
    }

    /**
     * Delegates to UniqueId and turns any Exception that reaches here into "".
     */
    public static String getUniqueId(Context activity) {
        try{
            UniqueId uniqueId = UniqueId.getInstance();
            return uniqueId.getOrCreateId(activity);
        }catch (Exception e){
        }
        return "";
    }

}
