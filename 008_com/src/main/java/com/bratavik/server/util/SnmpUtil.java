package com.bratavik.server.util;

import com.fenbetix.snmp.MibLoader;

/**
 * The server's MIB loading: MIB-II (RFC1213) is loaded once into the browser's MIB index, so
 * trap and varbind OIDs can be translated to names; reloadMib2 loads it again after the MIBs
 * were unloaded.
 */
public class SnmpUtil {
    private static boolean _mib2Loaded;

    private SnmpUtil() {
    }

    public static synchronized void loadMib2() {
        if (!_mib2Loaded) {
            MibLoader.loadMib2();
            _mib2Loaded = true;
        }
    }

    public static synchronized void reloadMib2() {
        MibLoader.loadMib2();
        _mib2Loaded = true;
    }
}
