package com.bratavik.server.util;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.performance.ScheduledDownTime;

import java.util.Properties;

/**
 * The server's settings kept in its properties file (ServerPropertiesFile): permissions, mail
 * server, monitor state, the probe's identity ("msp.probeID", "msp.customerName",
 * "msp.localPort"), the master's address, the scheduled down time and the stored licence.
 * updateProperty and removeProperty write the file at once.
 */
public class ServerConfig {
    public static final String PROBE_ID = "msp.probeID";
    public static final String CUSTOMER_NAME = "msp.customerName";
    public static final String LOCAL_PORT = "msp.localPort";
    public static final String DEFAULT_PORT = "9505";
    public static final String DOWNTIME_ENABLED = "scheduledDownTime.enabled";
    public static final String DOWNTIME_FROM = "scheduledDownTime.from";
    public static final String DOWNTIME_TO = "scheduledDownTime.to";

    private ServerConfig() {
    }

    public static String getProperty(String name) {
        return ServerPropertiesFile.getProperties().getProperty(name);
    }

    public static String getProperty(String name, String defaultValue) {
        return ServerPropertiesFile.getProperties().getProperty(name, defaultValue);
    }

    /** Stores the value (null removes the key); false when the file cannot be written. */
    public static synchronized boolean updateProperty(String name, String value) {
        if (value == null) {
            return removeProperty(name);
        }
        ServerPropertiesFile.getProperties().setProperty(name, value);
        return ServerPropertiesFile.store();
    }

    public static synchronized boolean removeProperty(String name) {
        ServerPropertiesFile.getProperties().remove(name);
        return ServerPropertiesFile.store();
    }

    /** This server's probe id: 0 (the local probe) unless the MSP setup gave it another. */
    public static long getProbeID() {
        String id = getProperty(PROBE_ID);
        if (id == null || id.trim().length() == 0) {
            return Probe.LOCAL_PROBE.getId();
        }
        return Long.parseLong(id.trim());
    }

    /** The customer id the topology's nodes carry: the probe id as text. */
    public static String getCustomerID() {
        return String.valueOf(getProbeID());
    }

    public static String getCustomerName() {
        return getProperty(CUSTOMER_NAME, Probe.LOCAL_PROBE_NAME);
    }

    /** The port this server's probe service listens on (the master's default, 9505). */
    public static String getLocalServicePort() {
        return getProperty(LOCAL_PORT, DEFAULT_PORT);
    }

    public static ScheduledDownTime getScheduledDownTime() {
        return new ScheduledDownTime(Long.parseLong(getProperty(DOWNTIME_FROM, "0")),
                Long.parseLong(getProperty(DOWNTIME_TO, "0")), "true".equals(getProperty(DOWNTIME_ENABLED)));
    }

    /**
     * The items of the stored licence ("license"). No licence verifier is in the build, so no
     * stored licence is taken: the items are empty and the server runs as it does unlicensed.
     */
    public static Properties getLicenseProperties() {
        return new Properties();
    }

    public static String getLicenseProperty(String name) {
        return getLicenseProperties().getProperty(name);
    }
}
