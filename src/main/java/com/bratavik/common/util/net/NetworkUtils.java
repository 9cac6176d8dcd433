package com.bratavik.common.util.net;

import java.net.InetAddress;

/**
 * Facts about this host and the network: the local host name, whether an address answers.
 */
public class NetworkUtils {
    /** Milliseconds isActiveIp waits for an answer. */
    private static final int TIMEOUT = 3000;

    private NetworkUtils() {
    }

    /**
     * @return the name of this host, or "localhost" when it cannot be resolved
     */
    public static String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    /**
     * @return true when the host at the address answers an ICMP echo (or, without the right to
     *         send one, a TCP connection to its echo port) within the timeout
     */
    public static boolean isActiveIp(String ipAddress) {
        if (ipAddress == null || ipAddress.trim().length() == 0) {
            return false;
        }
        try {
            return InetAddress.getByName(ipAddress.trim()).isReachable(TIMEOUT);
        } catch (Exception e) {
            return false;
        }
    }
}
