// Stand-in for the Unicom one-click login SDK (not to be had): host lookups for the legacy
// route-to-host call.
package com.unicom.xiaowo.login.network;

import java.net.InetAddress;
import java.net.URI;

public class HostResolver {

    /** The IPv4 address of a host or URL, or "" when it can't be looked up. */
    public static String resolve(String host) {
        try {
            String name = host.contains("://") ? new URI(host).getHost() : host;
            return InetAddress.getByName(name).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** A dotted IPv4 address packed as requestRouteToHost takes it (first byte lowest); -1 if not one. */
    public static int toAddress(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        int address = 0;
        try {
            for (int i = 3; i >= 0; i--) {
                int part = Integer.parseInt(parts[i]);
                if (part < 0 || part > 255) {
                    return -1;
                }
                address = (address << 8) | part;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return address;
    }
}
