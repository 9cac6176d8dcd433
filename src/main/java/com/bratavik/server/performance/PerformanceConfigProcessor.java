package com.bratavik.server.performance;

import com.bratavik.server.util.ServerConfig;

/**
 * The performance settings of the server configuration: the User-Agent HTTP monitors send, and
 * the fewest and most stored results a statistical (baseline) check works on.
 */
public class PerformanceConfigProcessor {
    public static final String USER_AGENT = "performance.userAgent";
    public static final String MIN_RECORDS = "performance.minRecords";
    public static final String MAX_RECORDS = "performance.maxRecords";

    private PerformanceConfigProcessor() {
    }

    public static String getUserAgent() {
        return ServerConfig.getProperty(USER_AGENT, "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
    }

    public static int getMinRecords() {
        return getInt(MIN_RECORDS, 10);
    }

    public static int getMaxRecords() {
        return getInt(MAX_RECORDS, 1000);
    }

    private static int getInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(ServerConfig.getProperty(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
