/*
 * Describes a remote SNMP agent as a host and port, plus read and write community strings and a
 * version number, stored in fields inherited from SnmpTarget or declared here. Each constructor
 * first stores and resolves the host through setRemoteEntity. The shorter constructors leave the
 * version at 0, and the two-argument one also keeps both communities at PUBLIC.
 */
package com.fenbetix.snmp;

import com.fenbetix.net.SnmpTarget;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CommunityTarget extends SnmpTarget {
    public static final String PUBLIC = "public";

    String _readCommunity = PUBLIC;
    String _writeCommunity = PUBLIC;
    int _version = 0;

    /**
     * Constructs a SnmpTarget object using the specified
     * host name and port number.
     */
    public CommunityTarget(String host, int port) {
        setRemoteEntity(host, port);
    }

    public CommunityTarget(String host, int port, String readCommunity, String writeCommunity) {
        setRemoteEntity(host, port);
        _readCommunity = readCommunity;
        _writeCommunity = writeCommunity;
    }

    public CommunityTarget(String host, int port, String readCommunity,
                           String writeCommunity, int version) {
        // Only 0, 1 and 3 are accepted. For example, 2 fails the inner test and throws before the
        // host is stored or resolved, while 0 skips the check entirely.
        if (version != 0)
            if (version != 1 &&
                    version != 3)
                throw new IllegalArgumentException(
                        "Unknown SNMP version " + version +
                                " , only one of {SnmpConst.SNMPV1, SnmpConst.SNMPV2, " +
                                "SnmpConst.SNMPV3} is acceptable.");

        setRemoteEntity(host, port);
        _readCommunity = readCommunity;
        _writeCommunity = writeCommunity;
        _version = version;
    }

    /**
     * Host and port are stored before the lookup, so they are kept even when the name cannot be
     * resolved.
     */
    private void setRemoteEntity(String host, int port) {
        this._host = host;
        this._port = port;
        try {
            // getByName may run a name-service query, so constructing a target can block.
            _inetAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            // an unresolvable host is ignored and the address stays unset
        }
    }

    public String getReadCommunity() {
        return _readCommunity;
    }

    public void setReadCommunity(String value) {
        _readCommunity = value;
    }

    public String getWriteCommunity() {
        return _writeCommunity;
    }

    public void setWriteCommunity(String value) {
        _writeCommunity = value;
    }

    public int getVersion() {
        return _version;
    }

    public void setVersion(int version) {
        _version = version;
    }
}
