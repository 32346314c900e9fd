/*
 * Reads carrier and network state from Android system services and returns fallback values instead
 * of throwing. getOperator maps the SIM operator code to a carrier name. getNetworkType sums the
 * active transports into one code, which hasMobileData then tests. The two log helpers format the
 * raw values for event logs.
 */
package com.bytedance.sdk.account.platform.onekey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * The SIM's carrier from its operator code (MCC 460 with the carrier's MNC) and the active
 * networks: -1 unknown, 0 none, 1 cellular, 2 wifi, 3 both.
 */
class CarrierUtils {

    static String getOperator(Context context) {
        String code = simOperator(context);
        // Codes that are null, do not start with 460 or are shorter than five digits give an empty
        // name. For example, 46001 leaves the suffix 01 and gives unicom, while a six-digit 460011
        // leaves 011 and falls to the default.
        if (code == null || !code.startsWith("460") || code.length() < 5) return "";
        switch (code.substring(3)) {
            case "00":
            case "02":
            case "04":
            case "07":
            case "08":
                return "mobile";
            case "01":
            case "06":
            case "09":
                return "unicom";
            case "03":
            case "05":
            case "11":
                return "telecom";
            default:
                return "";
        }
    }

    static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean cellular = false;
            boolean wifi = false;
            for (Network network : manager.getAllNetworks()) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                if (capabilities == null) continue;
                // The |= keeps a transport once any single network has it.
                cellular |= capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                wifi |= capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
            // Cellular counts 1 and wifi counts 2, so both together give 3 and neither gives 0.
            return (cellular ? 1 : 0) + (wifi ? 2 : 0);
        } catch (Exception e) {
            // A missing service or a refused permission ends here as -1, which hasMobileData
            // treats as no mobile data.
            return -1;
        }
    }

    static boolean hasMobileData(int netType) {
        return netType == 1 || netType == 3;
    }

    static String getCarrierLog(Context context) {
        // Prints sim_operator=null when the operator could not be read.
        return "sim_operator=" + simOperator(context);
    }

    static String getNetworkLog(Context context) {
        return "network_type=" + getNetworkType(context);
    }

    private static String simOperator(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }
}
