package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Targets are ordered and compared by subtree only, so two targets with the same subtree are equal
 * whatever their address or credentials.
 */
public class SnmpTarget implements Comparable, Serializable
{
    Oid _subtree;
    String _ipAddress;
    int _port;
    int _timeout;
    boolean _isIncluded;
    String _readCommunity;
    String _writeCommunity;
    String _version, _userName, _auth, _authPassword, _priv, _privPassword, _contextName;
    SnmpSession session;

    // sessions shared between targets, keyed by "ip:port"
    static Hashtable sessionMap=new Hashtable();

    /**
     * Constructor with v3 parameters.
     */
    public SnmpTarget(String ipAddress, int port, String oid,int timeout,String readCommunity,String writeCommunity,boolean isIncluded,String version,
		String userName,String auth,String authPassword,String priv,String privPassword,String contextName)
    {
	_isIncluded = true;
	try {
    	_contextName = "";
	    this._ipAddress=ipAddress;
	    this._port=port;
	    this._timeout=timeout;
	    this._writeCommunity=writeCommunity;
	    this._readCommunity=readCommunity;
	    this._version=version;

	    this._userName=userName;
	    this._auth=auth;
	    this._authPassword=authPassword;
	    this._priv=priv;
	    this._privPassword=privPassword;

	    if(contextName!=null)
	    	_contextName=contextName;
	    this._subtree=new Oid(oid);
	    this._isIncluded=isIncluded;

	    // Sessions are shared per "ip:port", so a later target for the same agent reuses the first
	    // one's community, version, v3 parameters and timeout.
	    session=(SnmpSession)sessionMap.get(ipAddress+":"+port);
	    if(session==null)
	    {
		// versions below 3 are passed on one lower, 3 stays 3
		int version_i=0;
		if(version!=null)
		{
		    version_i=Integer.parseInt(version);
		    if(version_i<3)
			version_i--;
		}

		session=new SnmpSession(ipAddress, port, readCommunity, writeCommunity, version_i);
		if(version_i==3)
		{
		    // A missing auth defaults to MD5. Short names are mapped to the longer algorithm
		    // names, and unknown names pass through unchanged; _auth keeps the caller's value.
		    if(auth==null)
			auth="MD5";
		    if(auth.equalsIgnoreCase("MD5"))
			auth="HMAC-MD5";
		    else if(auth.equalsIgnoreCase("SHA"))
			auth="HMAC-SHA-1";
		    else if(auth.equalsIgnoreCase("SHA256"))
			auth="SHA-256";
		    else if(auth.equalsIgnoreCase("SHA224"))
			auth="SHA-224";
		    else if(auth.equalsIgnoreCase("SHA384"))
			auth="SHA-384";
		    else if(auth.equalsIgnoreCase("SHA512"))
			auth="SHA-512";

		    // With no priv given, privType stays 0.
		    int privType=0;
		    if(priv!=null)
			privType=UsmUser.getPriv(priv);

		    session.setV3Params(userName, auth, authPassword, privType, privPassword, _contextName, SnmpSession.EMTPTY_BYTE);
		}
		SnmpTarget.sessionMap.put(ipAddress+":"+port,session);

		session.setTimeout(timeout);
		// With no retries, each request is sent once and fails after the timeout.
		session.setRetries(0);
	    }
        }
        catch(IOException ex)
        {
            // The exception is only logged, so fields assigned after the failing call stay unset.
            Logger2.error(ex);
        }
    }


    /**
     * Get the ip address of this SNMP agent.
     * @return ip address
     */
    public String getIpAddress()
    {
	return _ipAddress;
    }
    /**
     * Get the port this SNMP agent listens.
     * @return port
     */
    public int getPort()
    {
	return _port;
    }
    /**
     * Get the SNMP timeout
     * @return SNMP timeout
     */
    public int getTimeout()
    {
	return _timeout;
    }
    /**
     * Get the read community string that is used in the SNMP request.
     * @return read community string
     */
    public String getReadCommunity()
    {
	return _readCommunity;
    }
    /**
     * Get the write community string that is used to do SNMP SET requests.
     * @return write community string
     */
    public String getWriteCommunity()
    {
	return _writeCommunity;
    }
    /**
     * Get the subtree whose children defines the content of the MIB view.
     * @return subtree
     */
    public String getSubtree()
    {
	return _subtree.toString();
    }
    /**
     * Check if the subtree is included in the content of MIB view.
     * @return true means the subtree is included in the MIB view;otherwise false.
     */
    public boolean isIncluded()
    {
	return _isIncluded;
    }

    /**
     * Check if the input subtree is the children of this subtree.
     * @param oid oid
     * @return true means the input oid belongs to this subtree, otherwise false
     */
    boolean isWithinSubtree(Oid oid)
    {
	// Also true when the oid equals the subtree itself.
	return oid.startsWith(this._subtree);
    }
    /**
     * Compare to another SnmpTarget object
     * @param obj another SnmpTarget object whose type is Object
     */
    public int compareTo(Object obj)
    {
	return this._subtree.compareTo(((SnmpTarget)obj)._subtree);
    }
    /**
     * Test if two SnmpTarget objects have the same subtree attribute.
     * @return true means has the same subtree, otherwise false
     */
    public boolean equals(Object obj)
    {
	return this.compareTo(obj)==0;
    }
    /**
     * Get all the attributes of this SnmpTarget object
     * @return a map object with all the attributes
     */

    public Map getAttributes()
    {
	Map attributes=new HashMap();
	attributes.put("ipAddress", _ipAddress);
	// Numbers and the included flag are stored as strings; the passwords are included as given.
	attributes.put("port", ""+_port);
	attributes.put("subTree", _subtree.toString());
	attributes.put("timeout", ""+_timeout);
	if(_isIncluded)
	    attributes.put("included","yes");
	else
	    attributes.put("included","no");

	attributes.put("readCommunity", _readCommunity);
	attributes.put("writeCommunity", _writeCommunity);
	attributes.put("version", _version);
	attributes.put("auth", _auth);
	attributes.put("userName", _userName);
	attributes.put("authPassword", _authPassword);
	attributes.put("priv", _priv);
	attributes.put("privPassword", _privPassword);
	attributes.put("contextName", _contextName);

	return attributes;
    }


    SnmpPdu get(Oid oid)
    {
	try
	{
	    // An IOException is reported as a null result.
	    return session.snmpGetRequest(oid);
	}
	catch(IOException ex)
	{
	    return null;
	}
    }

    ErrorInfo set(VarBindList vbl)
    {
	try
	{
	    // -93 is the SNMP SetRequest tag 0xA3 read as a signed byte.
	    com.fenbetix.snmp.SnmpPdu pdu=new com.fenbetix.snmp.SnmpPdu(-93);
	    pdu.addVarBinds(vbl);
	    SnmpPdu response=session.snmpSetRequest(pdu);
	    if(response==null)
		return new ErrorInfo(5,0);
	    int status=response.getErrorStatus();
	    if(response==null||status!=0)
	    {
		return new ErrorInfo(status,response.getErrorIndex());
	    }
	    // A null result means the set succeeded.
	    return null;
	}
	catch(IOException ex)
	{
	    // Status 5 is the SNMP genErr code, with error index 0.
	    return new ErrorInfo(5,0);
	}
    }

    SnmpPdu getNext(Oid oid)
    {
	try
	{
	    return session.snmpGetNextRequest(oid);
	}
	catch(IOException ex)
	{
	    return null;
	}
    }

}
