package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.util.ClientConfig;

/**
 * Numbers the versions of a probe's graph files the client keeps: each discovery that reloads
 * them from the server counts a new version. The numbers are kept in the client's settings
 * ("probe.ID.serialID").
 */
public class ProbeFilesManager {

    private static final ProbeFilesManager INSTANCE = new ProbeFilesManager();

    private ProbeFilesManager() {
    }

    public static ProbeFilesManager getInstance() {
        return INSTANCE;
    }

    /** Counts a new version of the probe's files and returns its number, 1 for the first. */
    public synchronized long increaseSerialID(long probeID) {
        String key = "probe." + probeID + ".serialID";
        String value = ClientConfig.getProperty(key);
        long serialID = 1;
        try {
            serialID = value == null ? 1 : Long.parseLong(value) + 1;
        } catch (NumberFormatException e) {
            // a damaged entry starts the count again
        }
        ClientConfig.updateProperty(key, String.valueOf(serialID));
        return serialID;
    }
}
