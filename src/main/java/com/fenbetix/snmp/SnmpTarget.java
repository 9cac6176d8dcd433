package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * <p> A subtree of MIB tree to manage.  With targets, user focuses only on objects
 * that need to be managed.  Each SnmpTarget instance is associated with an instance of
 * {@link SnmpSession}.
 */
public class SnmpTarget implements Comparable, Serializable
{
  //the pointer to the snmp session associated with the target
  SnmpSession session;

  String _ipAddress;
  int    _port;
  int    _timeout;
  String _readCommunity;
  String _writeCommunity;
  String _version;
  boolean _isIncluded=true;
  Oid    _subtree;

  String _userName;
  String _auth;
  String _authPassword;
  String _priv;
  String _privPassword;
  String _contextName = "";

  //sessions shared by targets, keyed by "ip:port"
  static Hashtable sessionMap = new Hashtable();

  /**
   * One session is kept per "ip:port". Only the first target for an address builds and configures
   * it. Later targets for that address reuse it, so their communities, version, timeout and v3
   * values do not reach the session.
   */
  public SnmpTarget(String ipAddress, int port, String subtree, int timeout,
             String readCommunity, String writeCommunity,
             boolean included,
             String version, String userName, String auth, String authPassword, String priv, String privPassword, String contextName)
  {
    try
    {
      this._ipAddress     = ipAddress;
      this._port          = port;
      this._timeout= timeout;
      this._writeCommunity= writeCommunity;
      this._readCommunity = readCommunity;
      this._version       = version;

      this._userName      = userName;
      this._auth          = auth;
      this._authPassword  = authPassword;

      this._priv          = priv;
      this._privPassword  = privPassword;

      if (contextName != null)
      {
         _contextName = contextName;
      }
      this._subtree = new Oid(subtree);
      this._isIncluded = included;

      this.session = (SnmpSession) sessionMap.get(ipAddress + ":" +port);
      if(session == null)
      {
        int ver = 0;
        if(version == null)
        {
          session = new SnmpSession(ipAddress, port, readCommunity, writeCommunity, ver);
        }
        else
        {
          // Versions "1" and "2" become 0 and 1, and "3" stays 3. A null version means 0.
          ver = Integer.parseInt(version);
          if(ver < 3) ver--;
          session = new SnmpSession(ipAddress, port, readCommunity, writeCommunity, ver);
        }

        if(ver == 3)
        {
          // A null auth means MD5. Names other than MD5 and the SHA variants are passed on
          // unchanged.
          String au     = (auth == null) ? "MD5": auth;
          int privProto = 0;
          boolean auDone = au.equalsIgnoreCase("MD5") ? true : false;
          if(auDone) au  = "HMAC-MD5";

          if(!auDone)
          {
            auDone = au.equalsIgnoreCase("SHA") ? true : false;
            if(auDone) au  = "HMAC-SHA-1";
          }

          if(!auDone)
          {
            auDone = au.equalsIgnoreCase("SHA256") ? true : false;
            if(auDone) au  = "SHA-256";
          }

          if(!auDone)
          {
            auDone = au.equalsIgnoreCase("SHA224") ? true : false;
            if(auDone) au  = "SHA-224";
          }

          if(!auDone)
          {
            auDone = au.equalsIgnoreCase("SHA384") ? true : false;
            if(auDone) au  = "SHA-384";
          }

          if(!auDone)
          {
            auDone = au.equalsIgnoreCase("SHA512") ? true : false;
            if(auDone) au  = "SHA-512";
          }

          if(priv != null) privProto = UsmUser.getPriv(priv);

          session.setV3Params(userName, au, authPassword, privProto, privPassword, _contextName, SnmpSession.EMTPTY_BYTE);
        }

        sessionMap.put(ipAddress + ":" +port, session);
        session.setTimeout(timeout);

        // Shared sessions do not retry. A lost reply ends the request after a single timeout.
        session.setRetries(0);
      }
    }
    catch(IOException ex)
    {
      Logger2.error(ex);
    }
  }

  /**
   * Gets the IP address associated with the target.
   *
   * @return  IP address of the target
   */

  public String getIpAddress()
  {
    return _ipAddress;
  }

  /**
   * Gets the port assigned to the target.
   * @return the port assigned
   */
  public int getPort()
   {
     return _port;
   }

  /**
   * Gets the timeout assigned to the target.
   * @return the timeout assigned
   */
  public int getTimeout()
   {
     return _timeout;
   }

   /**
    * Gets the read community assigned to the target.
    *
    * @return the read community name
    */
   public String getReadCommunity()
   {
     return _readCommunity;
   }

  /**
   * Returns the write community assigned to this instance.
   *
   * @return write community
   */
  public String getWriteCommunity()
  {
    return _writeCommunity;
  }

  /**
   * Gets the sub-tree assigned to this instance.
   *
   * @return the sub-tree assigned to this instance.
   */
  public String getSubtree()
  {
    return _subtree.toString();
  }

  public boolean isIncluded()
  {
    return _isIncluded;
  }
  boolean isWithinSubtree(Oid oid)
  {
    return oid.startsWith(_subtree);
  }

  /**
   * Targets are ordered only by subtree. Two targets on different hosts with the same subtree
   * compare as 0 and are equal.
   */
  public int compareTo(Object o)
  {
    SnmpTarget p = (SnmpTarget)o;
    return _subtree.compareTo(p._subtree);
  }

  public boolean equals(Object o)
  {
    return (compareTo(o)==0);
  }

  /**
   * All values are strings. "included" is "yes" or "no", and fields that were never set map to
   * null.
   */
  public Map getAttributes()
  {
    Map map = new HashMap();
    map.put("ipAddress", _ipAddress);
    map.put("port",""+_port);
    map.put("subTree", _subtree.toString());
    map.put("timeout", _timeout+"");
    if (_isIncluded)
    {
      map.put("included", "yes");
    }
    else
    {
      map.put("included","no");
    }

    map.put("readCommunity", _readCommunity);
    map.put("writeCommunity",_writeCommunity);
    map.put("version",       _version);

    map.put("auth",          _auth);
    map.put("userName",      _userName);
    map.put("authPassword",  _authPassword);

    map.put("priv",          _priv);
    map.put("privPassword",  _privPassword);

    map.put("contextName",   _contextName);

    return map;
  }

  SnmpPdu sendGet(Oid oid)
  {
    try
    {
      return session.snmpGetRequest(oid);
    }
    catch(IOException ex)
    {
      return null;
    }
  }

  SnmpError sendSet(VarBindList list)
  {
    try
    {
      SnmpPdu pdu = new SnmpPdu(-93);

      pdu.addVarBinds(list);
      pdu = session.snmpSetRequest(pdu);
      if(pdu == null)
        return new SnmpError(5, 0);
      int err = pdu.getErrorStatus();
      if(err != 0)
        return new SnmpError(err, pdu.getErrorIndex());
      else
        return null;
    }
    catch(IOException ex)
    {
      return new SnmpError(5, 0);
    }
  }

  SnmpPdu sendGetNext(Oid oid)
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
