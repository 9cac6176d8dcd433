package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil2;

import java.util.Map;

public class SnmpV3Parameters extends com.fenbetix.protocol.snmp.SnmpTarget
{
  String userName;
  private String authProtocol;
  int privProtocol;
  String authPassword;
  String privPassword;
  String engineId;
  String contextName = "";

  public SnmpV3Parameters()
  {
    version = 3;
  }

  public SnmpV3Parameters(String ip, int port, String userName, String
                          authProtocol, String authPassword, String privPassword,
                          String engineId, boolean isInform)
  {
    version = 3;
    this.hostName = ip;
    this.port = port;
    this.authProtocol = authProtocol;
    this.userName = userName;
    this.authPassword = authPassword;
    this.privPassword = privPassword;
    this.engineId = engineId;
    this.isInform = isInform;
  }
  public SnmpV3Parameters(Map properties)
  {
    version = 3;
    hostName = (String)properties.get("hostname");
    isInform = com.fenbetix.util.StringUtil.getBool( (String)properties.get("isInform"));
    // "port" must be present and numeric, or parseInt throws NumberFormatException.
    port = Integer.parseInt( (String)properties.get("port"));
    userName = (String)properties.get("userName");
    authProtocol = (String)properties.get("auth");
    authPassword = (String)properties.get("authPassword");
    privPassword = (String)properties.get("privPassword");
    engineId = (String)properties.get("engineID");

    // A missing or unrecognized "priv" leaves privProtocol at 0, which getProperties reports as
    // DES.
    String val = (String)properties.get("priv");
    if (val != null) {
      if ("AES".equalsIgnoreCase(val)) {
        privProtocol = 1;
      }
      else if ("AES192".equalsIgnoreCase(val)) {
        privProtocol = 2;
      }
      else if ("AES256".equalsIgnoreCase(val)) {
        privProtocol = 3;
      }
    }
    // Keeping the given map means getProperties returns it as is, instead of building a new one.
    this.properties = properties;
    Object val1 = properties.get("contextName");
    if (val1 != null)   
      contextName = (String) val1;    
  }

  @Override
  public int getVersion()
  {
    return 3;
  }

  /**
   * Ignored: the version is always 3.
   */
  @Override
  public void setVersion(int newVersion)
  {}


  /**
   * Gets the SNMPv3 engine ID.
   * @return the SNMPv3 engine ID.
   */
  public String getEngineId()
  {
    return engineId;
  }

  /**
   * Sets the SNMPv3 engine ID.
   * @param engineId The engine ID.
   */
  public void setEngineId(String engineId)
  {
    this.engineId = engineId;
  }

  /**
   * Gets the password of SNMPv3 privacy protocol.
   * @return the password of SNMPv3 privacy protocol.
   */
  public String getPrivPassword()
  {
    return privPassword;
  }

  /**
   * Sets the password of SNMPv3 privacy protocol.
   * @param privPassword the password of SNMPv3 privacy protocol.
   */
  public void setPrivPassword(String privPassword)
  {
    this.privPassword = privPassword;
  }

  /**
   * Gets the password of SNMPv3 authentication protocol.
   * @return the password of SNMPv3 authentication protocol.
   */
  public String getAuthPassword()
  {
    return authPassword;
  }

  /**
   * Sets the password of SNMPv3 authentication protocol.
   * @param authPassword the password of SNMPv3 authentication protocol.
   */
  public void setAuthPassword(String authPassword)
  {
    this.authPassword = authPassword;
  }

  /**
   * Returns the SNMPv3 authentication protocol.
   */
  public String getAuthProtocol()
  {
    return authProtocol;
  }

  /**
   * authProtocol must be set. The constructors store it without the check setAuthProtocol applies,
   * so an unknown name only surfaces here.
   */
  String getAuthAlgorithmName()
  {
    if (authProtocol.equalsIgnoreCase("md5"))
      return "HMAC-MD5";
    if (authProtocol.equalsIgnoreCase("sha"))
      return "HMAC-SHA-1";

    throw new IllegalArgumentException("Unknown auth algorithm:" + authProtocol);
  }

  /**
   * Sets the SNMPv3 authentication protocol.
   * @param protocol The SNMPv3 authentication protocol, "md5" or "sha".
   */
  public void setAuthProtocol(String protocol)
  {
    if (protocol.equalsIgnoreCase("md5") || protocol.equalsIgnoreCase("sha"))
    {
      authProtocol = protocol;
    }
    else
    {
      throw new IllegalArgumentException("Unknown auth algorithm:" + protocol);
    }
  }

  /**
   * Sets the SNMPv3 privacy protocol.
   * @param algo des ( = 0), AES128( = 1), AES192( = 2) or AES256( = 3)
   */
  public void setPrivProtocol(int algo)
  {
    this.privProtocol = algo;
  }

  /**
   * Gets the SNMPv3 privacy protocol.
   * @return the SNMPv3 privacy protocol.
   */
  public int getPrivProtocol()
  {
    return this.privProtocol;
  }

  /**
   * Gets the user name.
   * @return the user name.
   */
  public String getUserName()
  {
    return userName;
  }

  /**
   * Sets the user name.
   * @param userName The user name.
   */
  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  /**
   * Gets the Context Name.
   * @return the Context Name.
   */
  public String getContextName()
  {
    return this.contextName;
  }

  /**
   * Sets the Context Name.
   * @param contextName The Context Name.
   */
  public void setContextName(String contextName)
  {
    this.contextName = contextName;
  }

  @Override
  public Map getProperties()
  {
	boolean C = SnmpPdu2.breakAfterFirst;	
    // The map is built once and cached, so setters called afterwards do not change what is
    // returned. A privProtocol outside 0 to 3 gets no "priv" entry.
    if (properties == null)
    {
      com.fenbetix.util.PropertyMap p = new com.fenbetix.util.PropertyMap();
      p.put("hostname", hostName);
      p.put("port", port + "");
      p.put("userName", userName);
      p.put("auth", authProtocol);
      p.put("contextName", contextName);
      p.put("authPassword", authPassword);
      p.put("privPassword", privPassword);
      p.put("engineID", engineId);
      p.put("isInform", isInform ?
            "yes" : "no");
      if (0 == privProtocol) // DES
      {
        p.put("priv", "DES");
        if(!C)
        {
        properties = p;
        return p;
        }
      }
      if (1 == privProtocol) // AES128
      {
        p.put("priv", "AES");
        if(!C)
        {
       properties = p;
        return p;
        }
      }
      if (2 == privProtocol) // AES192
      {
        p.put("priv", "AES192");
        if(!C)
        {
        properties = p;
        return p;
        }
      }
      if (3 == privProtocol) // AES256
        p.put("priv", "AES256");
      properties = p;
      return p;
    }
    else
      return properties;
  }
}
