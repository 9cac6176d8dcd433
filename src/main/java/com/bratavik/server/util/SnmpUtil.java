package com.bratavik.server.util;

import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.MibLoader;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The server's MIB loading: MIB-II (RFC1213) is loaded once into the browser's MIB index, so
 * trap and varbind OIDs can be translated to names; reloadMib2 loads it again after the MIBs
 * were unloaded. createSession opens a session to a node with its read community.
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

    /**
     * A session to ip with the community's port, community, version and v3 parameters and the
     * timeout (ms); a socket that cannot be opened throws UncheckedIOException.
     */
    public static SnmpSession createSession(String ip, ReadCommunity community, int timeout) {
        SnmpSession session;
        try {
            session = new SnmpSession(new CommunityTarget(ip, community.getPort()));
            session.setTimeout(timeout);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        session.getTarget().setReadCommunity(community.getCommunity());
        session.setVersion(community.getVersion());
        if (community.getVersion() == 3) {
            V3Params v3 = community.getV3Params();
            session.setV3Params(v3.getUserName(), v3.getAuthProtocol(), v3.getAuthPassword(), v3.getPrivProtocol(),
                    v3.getPrivPassword());
        }
        return session;
    }
}
