/*
 * Describes a remote SNMP agent for the Target base: host and port, its resolved address, read and
 * write community strings and a protocol version number.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Target;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpTarget2 extends Target {
    public static final String PUBLIC = "public";

    public SnmpTarget2(String host, int port, String readCommunity,
                      String writeCommunity, int version) {
	// Only versions 0, 1 and 3 pass; any other value throws before any field is set.
	if (version != 0 && version !=
	    1 && version != 3) {
	    throw new java.lang.IllegalArgumentException("Unknown SNMP version "+version+
                   " , only one of {"+
		       "SnmpConst.SNMPV1, SnmpConst.SNMPV2, "+
		       "SnmpConst.SNMPV3}"+
		       " is acceptable.");
	}
        setRemoteEntity(host ,port);
    	_readCommunity = readCommunity;
    	_writeCommunity = writeCommunity;
    	_version = version;
    }

    /**
     * Skips the version check and leaves the version at its default of 0.
     */
    public SnmpTarget2(String host, int port, String readCommunity,
                      String writeCommunity) {
        setRemoteEntity(host ,port);
    	_readCommunity = readCommunity;
    	_writeCommunity = writeCommunity;
    }

    /**
     * Keeps both communities at PUBLIC and the version at 0.
     */
    public SnmpTarget2(String host, int port) {
        setRemoteEntity(host ,port);
    }

    private void setRemoteEntity(String host, int port) {
	_host = host;
	_port = port;
	try {
	    _inetAddress = InetAddress.getByName(host);
	}catch(UnknownHostException ex) {}
    }

    public String getReadCommunity() {
    	return _readCommunity;
    }

    public void setReadCommunity(String devClass) {
    	_readCommunity = devClass;
    }

    public String getWriteCommunity() {
    	return _writeCommunity;
    }

    public void setWriteCommunity(String accessControlMode) {
    	_writeCommunity = accessControlMode;
    }

    public int getVersion() {
    	return _version;
    }

    /**
     * No range check here, unlike the five-argument constructor, so any int is stored.
     */
    public void setVersion(int version) {
    	_version = version;
    }

    /**
     * Both community strings start as PUBLIC, so targets built without them use that value for
     * reads and writes.
     */
    String _readCommunity = PUBLIC;
    String _writeCommunity = PUBLIC;
    int _version = 0;
}
