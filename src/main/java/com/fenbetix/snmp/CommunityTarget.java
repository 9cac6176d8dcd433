/*
 * Holds the connection details for one SNMP peer: host, port, the address resolved from the host,
 * read and write community strings, and a version number. Every constructor stores host and port
 * through setRemoteEntity, which also resolves the address. The version check runs only in the
 * five-argument constructor.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.RemoteEntity;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CommunityTarget extends RemoteEntity {
	public static final String PUBLIC = "public";

	String _readCommunity = PUBLIC;
	String _writeCommunity = PUBLIC;
	/**
	 * Constructors without a version argument leave this at 0.
	 */
	int _version = 0;
	
	public CommunityTarget(String host, int port, String readCommunity, String writeCommunity, int version) {
		// Only 0, 1 and 3 pass; for example, 2 throws before any field is set.
		if(version != 0 && version != 1 && version != 3) {
			throw new IllegalArgumentException("Unknown SNMP version " + version + " , only one of {SnmpConst.SNMPV1, SnmpConst.SNMPV2, SnmpConst.SNMPV3} is acceptable.");
		}
		setRemoteEntity(host, port);
		_readCommunity = readCommunity;
		_writeCommunity = writeCommunity;
		_version = version;
	}

	public CommunityTarget(String host, int port, String readCommunity, String writeCommunity) {
		setRemoteEntity(host, port);
		_readCommunity = readCommunity;
		_writeCommunity = writeCommunity;
	}

	public CommunityTarget(String host, int port) {
		setRemoteEntity(host, port);
	}

	/**
	 * Writes _host, _port and _inetAddress, which are declared in RemoteEntity or above it.
	 */
	private void setRemoteEntity(String host, int port) {
		_host = host;
		_port = port;
		try {
			// getByName may block while it looks up a host name.
			_inetAddress = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			// An unresolvable host leaves _inetAddress unset
		}
	}

	public String getReadCommunity() {
		return _readCommunity;
	}

	public void setReadCommunity(String readCommunity) {
		_readCommunity = readCommunity;
	}

	public String getWriteCommunity() {
		return _writeCommunity;
	}

	public void setWriteCommunity(String writeCommunity) {
		_writeCommunity = writeCommunity;
	}

	public int getVersion() {
		return _version;
	}

	public void setVersion(int version) {
		_version = version;
	}
}
