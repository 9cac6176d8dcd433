package com.fenbetix.snmp;

import com.fenbetix.session.Endpoint;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CommunityTarget extends Endpoint {
	public static final String PUBLIC = "public";
	String _readCommunity = PUBLIC;
	String _writeCommunity = PUBLIC;
	int _version = 0;

    /**
     * Host and port are stored even when the name does not resolve; _inetAddress is then not
     * assigned here. The lookup may block on DNS.
     */
    private void setRemoteEntity(String host,int port){
        this._host = host;
        this._port = port;
        try{
        	this._inetAddress = InetAddress.getByName(host);
        }catch(UnknownHostException ex){
            // the address stays unresolved
        }
    }

    /**
	*
	* @param host -remote host
	* @param port -remote port
	* @param readCommunity -community for read operation: e.g. get, getnext, getbulk
	* @param writeCommunity -community for write operation: e.g. set
	* @param version -one of the following: 0 (SNMPv1), 1 (SNMPv2), 3 (SNMPv3)
	*/
	public CommunityTarget(String host,int port,String readCommunity,String writeCommunity,int version) {
		super();

		// Only 0, 1 and 3 are accepted; 1 stands for SNMPv2, and 2 is rejected.
		if(version!=0 && version!=1 && version!=3){
			throw new IllegalArgumentException("Unknown SNMP version "+version+" , only one of {SnmpConst.SNMPV1, SnmpConst.SNMPV2, SnmpConst.SNMPV3} is acceptable.");
		}
		this.setRemoteEntity(host, port);
		this._readCommunity = readCommunity;
		this._writeCommunity = writeCommunity;
		this._version = version;
	}
    /**
	 * Creates a Community based target with the values provided for the community strings.
	 */
	public CommunityTarget(String host,int port,String readCommunity,String writeCommunity) {
		// Unlike the five-argument constructor, these constructors leave the version at 0
		// (SNMPv1).
		super();
		this.setRemoteEntity(host, port);
		this._readCommunity = readCommunity;
		this._writeCommunity = writeCommunity;

	}

	/**
	 * Creates a Community based target with "public" for the community
	 * strings.
	 */
	public CommunityTarget(String host, int port) {
		// Both communities keep their default, PUBLIC.
		super();
		this.setRemoteEntity(host, port);
	}

	/**
	 * Returns the read community string.
	 *
	 * @return String
	 */
	public String getReadCommunity() {
		return _readCommunity;
	}

	/**
	 * Sets the read community string for this target
	 *
	 * @param string
	 */
	public void setReadCommunity(String string) {
		_readCommunity = string;
	}

	/**
	 * Returns the write community string.
	 *
	 * @return String
	 */
	public String getWriteCommunity() {
		return _writeCommunity;
	}

	/**
	 * Sets the write community string for this target
	 *
	 * @param string
	 */
	public void setWriteCommunity(String string) {
		_writeCommunity = string;
	}

	public int getVersion() {
		return _version;
	}
	public void setVersion(int version) {
		this._version = version;
	}
}
