/*
 * Represents one SNMP agent that answers for an OID sub-tree, and forwards get, get-next and set
 * requests to it through an SnmpSession. The constructor stores the settings, then looks up
 * sessionMap by "address:port", so all targets at one endpoint share a single session configured
 * by the first of them. Targets order and compare by sub-tree alone, and getAttributes exports the
 * stored settings.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * An SNMP agent that serves a sub-tree of OIDs, together with the session
 * used to reach it.
 */
public class
    SnmpTarget implements Comparable, Serializable {

  /**
   * Root OID served by this target; matchesSubtree, compareTo and equals all depend on it.
   */
  Oid _subtree;

  String _ipAddress;
  int _port;
  int _timeout;
  SnmpSession session;

  // sessions shared by all targets, keyed by "address:port"
  static Hashtable sessionMap = new Hashtable();

  boolean _isIncluded = true;

  String _writeCommunity;
  String _readCommunity;
  String _version;
  String _userName;
  String _auth;
  String _authPassword;
  String _priv;
  String _privPassword;
  /**
   * Defaults to empty, so a null contextName argument still leaves a non-null value for
   * setV3Params and getAttributes.
   */
  String _contextName = "";

  public SnmpTarget(String
             ipAddress, int port, String subtree, int timeout, String
             readCommunity, String writeCommunity, boolean included,
             String version, String userName, String auth, String authPassword,
             String priv, String privPassword, String contextName) {
    try {
      _ipAddress = ipAddress;
      _port = port;
      _timeout = timeout;
      _writeCommunity = writeCommunity;
      _readCommunity = readCommunity;
      _version = version;
      _userName = userName;
      _auth = auth;
      _authPassword = authPassword;
      _priv = priv;
      _privPassword = privPassword;

      if (contextName != null) {
        _contextName = contextName;
      }
      _subtree = new Oid(subtree);
      _isIncluded = included;

      // A session already registered for this endpoint is reused unchanged; the version,
      // credentials and timeout passed here are then stored on the target but not applied to it.
      session = (SnmpSession)sessionMap.get(ipAddress + ":" + port);
      if (session == null) {
        // Maps the configured version to the session's number: "1" gives 0, "2" gives 1, "3" stays
        // 3, and a null version gives 0.
        int snmpVer = 0;
        if (version != null) {
          snmpVer = Integer.parseInt(version);
          if (snmpVer < 3) {
            snmpVer--;
          }
        }
        session = new SnmpSession(ipAddress, port, readCommunity,
                                  writeCommunity, snmpVer);

        if (snmpVer == 3) {

          // authentication protocol defaults to MD5
          if (auth == null) {
            auth = "MD5";
          }
          // Translates short protocol names case-insensitively, e.g. "sha" becomes "HMAC-SHA-1";
          // any other name passes through as given. Only the local copy changes, so _auth and
          // getAttributes keep the original text.
          if (auth.equalsIgnoreCase("MD5")) {
            auth = "HMAC-MD5";
          }
          else if (auth.equalsIgnoreCase("SHA")) {
            auth = "HMAC-SHA-1";
          }
          else if (auth.equalsIgnoreCase("SHA256")) {
            auth = "SHA-256";
          }
          else if (auth.equalsIgnoreCase("SHA224")) {
            auth = "SHA-224";
          }
          else if (auth.equalsIgnoreCase("SHA384")) {
            auth = "SHA-384";
          }
          else if (auth.equalsIgnoreCase("SHA512")) {
            auth = "SHA-512";
          }

          int privVal = 0;
          if (priv != null) {
            privVal = UsmUser.getPriv(priv);
          }
          session.setV3Params(userName, auth, authPassword, privVal,
                              privPassword, _contextName, SnmpSession.EMTPTY_BYTE);

        }

        // Registered only after configuration succeeds; if an IOException is thrown earlier it is
        // logged and the endpoint gets no entry, so the next target at that address builds a new
        // session.
        sessionMap.put(ipAddress + ":" + port, session);
        session.setTimeout(timeout);
        session.setRetries(0);
      }
    }
    catch (IOException
           e) {
      Logger2.error(e);
    }
  }

  public String getIpAddress() {
    return
        _ipAddress;
  }

  public int getPort() {
    return
        _port;
  }

  public int getTimeout() {
    return
        _timeout;
  }

  public String getReadCommunity() {
    return
        _readCommunity;
  }

  public String getWriteCommunity() {
    return
        _writeCommunity;
  }

  public String getSubtree() {
    return
        _subtree.toString();
  }

  public boolean isIncluded() {
    return
        _isIncluded;
  }

  /**
   * Returns true if specified oid starts with subtree of this
   * SnmpTarget
   */
  boolean matchesSubtree(Oid oid) {
    return
        oid.startsWith(this._subtree);
  }

  /**
   * Implements Comparable interface
   */
  public int compareTo(Object oo) {
    // Orders targets by sub-tree OID only, so address and port play no part; the argument must be
    // a SnmpTarget.
    return
        _subtree.compareTo( ( (SnmpTarget) oo)._subtree);
  }

  /**
   * Two targets are equal when their sub-trees compare equal.
   */
  public boolean equals(Object oo) {
    return
        (compareTo(oo) == 0);
  }

  public Map getAttributes() {
    // Every value is a String: port and timeout are converted by string concatenation and the
    // included flag becomes "yes" or "no"; unset credentials stay null.
    Map map = new HashMap();
    map.put("ipAddress", _ipAddress);
    map.put("port", "" + _port);
    map.put("subTree", _subtree.toString());
    map.put("timeout", "" + _timeout);
    if (_isIncluded) {
      map.put("included", "yes");
    }
    else {
      map.put("included", "no");
    }
    map.put("readCommunity", _readCommunity);
    map.put("writeCommunity", _writeCommunity);

    map.put("version", _version);
    map.put("auth", _auth);
    map.put("userName", _userName);
    map.put("authPassword", _authPassword);
    map.put("priv", _priv);
    map.put("privPassword", _privPassword);
    map.put("contextName", _contextName);

    return
        map;
  }

  Pdu get(Oid oid) {
    try {
      // Returns the response PDU, or null when the session throws IOException.
      Pdu pdu = session.snmpGetRequest(oid);
      return
          pdu;
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * Returns null when the agent reports status 0, otherwise an ErrorStatus with the response's
   * status and index. A missing response or an IOException yields status 5, the SNMP genErr code,
   * with index 0.
   */
  ErrorStatus set(VarBindList vblist) {
    try {
      // SET request PDU type
      Pdu pdu = new Pdu(-93);
      pdu.addVarBinds(vblist);

      Pdu pdu2;

      pdu2 = session.snmpSetRequest(pdu);
      if (pdu2 == null) {
        return new ErrorStatus(5, 0);
      }
      int st = pdu2.getErrorStatus();

      if (
          pdu2 != null && st == 0) {
        return null;
      }
      else {
        return
            new ErrorStatus(st, pdu2.getErrorIndex());
      }
    }
    catch (IOException
           e) {
      return
          new ErrorStatus(5, 0);
    }
  }

  /**
   * Same contract as get: the response PDU, or null on IOException.
   */
  Pdu getNext(Oid oid) {
    try {
      Pdu pdu = session.snmpGetNextRequest(oid);
      return
          pdu;
    }
    catch (IOException e) {
      return
          null;
    }
  }

}
