/*
 * Holds one shared set of SNMP agent defaults (port, version, community strings, v3 user, auth and
 * privacy settings) and copies them into AgentProperties objects. Setters store values exactly as
 * given. Getters repair a missing value when it is read and write the repair back into the field,
 * so later reads and fillAgentPropWithDefault see it. The single instance is created when the
 * class loads and is handed out by getInstance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

public class AgentDefaults {
  private int _port;
  /**
   * Starts at 1, but getVersion turns a stored 0 into 2, so the two fallbacks differ: a fresh
   * object reports 1, while one given version 0 reports 2.
   */
  private int _version = 1;
  private String _readCommunity = "public";
  private String _writeCommunity = "private";
  private String _user = "";
  private String _auth = "MD5";
  private String _authPwd = "";
  private String _priv = "DES";
  private String _privPwd = "";
  private String _contextName = "";
  private boolean _keyExpansionWithEngineID = true; //default is true
  private static AgentDefaults instance = new AgentDefaults();

  private AgentDefaults() {
  }

  public static AgentDefaults getInstance() {
    if (instance == null) {
      instance = new AgentDefaults();
    }
    return instance;
  }

  public void setDefaultProperties(int port, String rd, String ws, int version, String v3User, String v3Auth,
          String v3AuthPwd, String v3Priv, String v3PrivPwd, String contextName, boolean keyExpansionWithEngineID) {
    _port = port;
    _version = version;
    _readCommunity = rd;
    _writeCommunity = ws;
    _user = v3User;
    _auth = v3Auth;
    _authPwd = v3AuthPwd;
    _priv = v3Priv;
    _privPwd = v3PrivPwd;
    _contextName = contextName;
    _keyExpansionWithEngineID = keyExpansionWithEngineID;
  }

  /**
   * Short form for v1/v2c that changes only port, version and the two communities; the v3 fields
   * keep whatever they held before.
   */
  public void setDefaultProperties(int port, String rd, String ws, int version) {
    _port = port;
    _version = version;
    _readCommunity = rd;
    _writeCommunity = ws;
  }

  public int getPort() {
    // 0 means unset and becomes the standard SNMP port 161, which is stored so the field keeps it.
    if (_port == 0) {
      _port = 161;
    }
    return _port;
  }

  public void setPort(int port) {
    _port = port;
  }

  /**
   * Null becomes "" and an all-blank value is stored as "". Any other value is returned untrimmed,
   * so " public " comes back with its spaces. The other string getters follow the same pattern.
   */
  public String getReadCommunity() {
    String rd = null;
    if (_readCommunity != null) {
      rd = _readCommunity.trim();
      if (rd.length() == 0)
        _readCommunity = "";
    } else {
      _readCommunity = "";
    }
    return _readCommunity;
  }

  public void setReadCommunity(String rd) {
    _readCommunity = rd;
  }

  public String getWriteCommunity() {
    String ws = null;
    if (_writeCommunity != null) {
      ws = _writeCommunity.trim();
      if (ws.length() == 0)
        _writeCommunity = "";
    } else {
      _writeCommunity = "";
    }
    return _writeCommunity;
  }

  public void setWriteCommunity(String ws) {
    _writeCommunity = ws;
  }


  public int getVersion() {
    if (_version == 0) {
      _version = 2;
    }
    return _version;
  }

  public void setVersion(int version) {
    _version = version;
  }

  public String getUser() {
    String user = null;
    if (_user != null) {
      user = _user.trim();
      if (user.length() == 0)
        _user = "";
    } else {
      _user = "";
    }
    return _user;
  }

  public void setUser(String user) {
    _user = user;
  }

  /**
   * Unlike the password getters, a null or blank value here falls back to "MD5" rather than "".
   */
  public String getAuth() {
    String auth = null;
    if (_auth != null) {
      auth = _auth.trim();
      if (auth.length() == 0)
        _auth = "MD5";
    } else {
      _auth = "MD5";
    }
    return _auth;
  }

  public void setAuth(String auth) {
    _auth = auth;
  }

  public String getAuthPwd() {
    String authPwd = null;
    if (_authPwd != null) {
      authPwd = _authPwd.trim();
      if (authPwd.length() == 0)
        _authPwd = "";
    } else {
      _authPwd = "";
    }
    return _authPwd;
  }

  public void setAuthPwd(String authPwd) {
    _authPwd = authPwd;
  }

  /**
   * A null or blank value falls back to "DES".
   */
  public String getPrivacy() {
    String priv = null;
    if (_priv != null) {
      priv = _priv.trim();
      if (priv.length() == 0)
        _priv = "DES";
    } else {
      _priv = "DES";
    }
    return _priv;
  }

  public void setPrivacy(String privacy) {
    _priv = privacy;
  }

  public String getPrivacyPwd() {
    String privPwd = null;
    if (_privPwd != null) {
      privPwd = _privPwd.trim();
      if (privPwd.length() == 0)
        _privPwd = "";
    } else {
      _privPwd = "";
    }
    return _privPwd;
  }

  public void setPrivacyPwd(String privPwd) {
    _privPwd = privPwd;
  }

  public String getContextName() {
    return _contextName;
  }

  public boolean getKeyExpansionWithEngineID() {
    return _keyExpansionWithEngineID;
  }

  /**
   * Copies the raw fields, not the getter results, into ap and keeps ap's own IP address. Numbers
   * are passed as strings, so a port that was never read through getPort is passed as "0" rather
   * than "161". Returns the same object it was given.
   */
  public AgentProperties fillAgentPropWithDefault(AgentProperties ap) {
    ap.set(ap.getIpAddress(), "" + _port, "" + _version,
            _readCommunity, _writeCommunity,
            _user, _auth, _authPwd, _priv, _privPwd, _contextName, _keyExpansionWithEngineID);
    return ap;
  }
}
