package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import com.fenbetix.session.SnmpTarget;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class contains information used
 * for addressing a destination engine or SNMP entity when sending
 * SNMP Traps or Notifications.
 * <br>The <code>version</code> is used for sending PDU
 * in proper format (v1, v2c or v3) and defaults to SNMPv1,
 * and the community names are used in SNMPv1 or v2c.
 */
public class TrapSenderConfig extends SnmpTarget {
    /**
     * Default read community <code>public</code>.
     */
    public static final String PUBLIC = "public";

    /**
     * A string indicating a read community name.
     */
    String _readCommunity = PUBLIC;

    /**
     * A string present by a write community name.
     */
    String _writeCommunity = PUBLIC;

    /**
     * A version of remote SNMP entity (0 is SNMPv1).
     */
    int _version = 0;

    /**
     * Constructs an <code>TrapSenderConfig </code> for a remote SNMP entity, with
     * a version and two community names supplied.
     * <p>
     * Example:
     * <pre>
     * TrapSenderConfig target = new TrapSenderConfig("agent.example", 161,
     *      "public", "private", SnmpConst.SNMPV2);
     * </pre>
     * Constructs an entity with the read community name <code>public</code>,
     * write community name <code>private</code>, version SNMPv2.
     */
    public TrapSenderConfig(String rhost, int rport, String readCommunity, String writeCommunity, int ver) {
        String[] ln_arr = PduBase.getCachedStrings();
        if (ln_arr != null) {
            return;
        }
        // accepted versions: 0 (SNMPv1), 1 (SNMPv2), 3 (SNMPv3)
        if (((ver == 0) || (ver == 1)) || (ver == 3)) {
            // The version is checked before the host is resolved, so an invalid version fails
            // without a DNS lookup.
            setRemoteEntity(rhost, rport);


            _readCommunity = readCommunity;


            _writeCommunity = writeCommunity;


            _version = ver;
        } else {
            // Only 0, 1 and 3 are accepted. Version 2 is rejected as well.
            throw new IllegalArgumentException("Unknown SNMP version " + ver + " , only one of " + "{SnmpConst.SNMPV1, SnmpConst.SNMPV2, SnmpConst.SNMPV3} is acceptable.");
        }

    }

    /**
     * Constructs an <code>TrapSenderConfig</code> with the default SNMP version
     * and two community names supplied.
     */
    public TrapSenderConfig(String rhost, int rport, String readCommunity, String writeCommunity) {
        // The version keeps its field default of 0 (SNMPv1).
        setRemoteEntity(rhost, rport);


        _readCommunity = readCommunity;


        _writeCommunity = writeCommunity;

    }

    /**
     * Constructs an <code>TrapSenderConfig</code> with the SNMP v1 version
     * specified.
     */
    public TrapSenderConfig(String rhost, int rport) {
        // Both community names stay "public" and the version stays 0.
        setRemoteEntity(rhost, rport);
    }

    /**
     * Sets host and port and resolves the host address if possible.
     */
    private void setRemoteEntity(String host, int port) {
        _host = host;
        _port = port;
        try {
            // If the host cannot be resolved, _inetAddress is left unchanged, while _host and
            // _port are still set.
            _inetAddress = InetAddress.getByName(_host);
        } catch (UnknownHostException e) {
        }
    }

    /**
     * Returns the read community name.
     */
    public String getReadCommunity() {
        return (_readCommunity);
    }

    /**
     * Sets the read community name.
     *
     * @param rc the read community name.
     */
    public void setReadCommunity(String rc) {
        _readCommunity = rc;
    }

    /**
     * Returns the write community name.
     */
    public String getWriteCommunity() {
        return (_writeCommunity);
    }

    /**
     * Sets the write community name.
     *
     * @param wc the write community name.
     */
    public void setWriteCommunity(String wc) {
        _writeCommunity = wc;
    }

    /**
     * Returns the version number.
     *
     * @return <code>SnmpConst.SNMPV1 </code> or <code>SnmpConst.SNMPV2 </code>
     * or <code>SnmpConst.SNMPV3 </code>.
     */
    public int getVersion() {
        return (_version);
    }

    /**
     * Sets the version number.
     *
     * @param v the version number.
     */
    public void setVersion(int v) {
        // No range check is made here, unlike the five-argument constructor.
        _version = v;
    }


}
