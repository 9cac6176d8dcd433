/*
 * Serializable holder that pairs a forwarding-table MAC address and port with an IP address and
 * host name. Each of the four strings is set and read on its own with no checks, so a field stays
 * null until its setter is called.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class BridgeAddressEntry
  implements Serializable
{
  private String _dot1dTpFdbAddress;
  private String _dot1dTpFdbPort;
  private String _ipNetToMediaNetAddress;
  private String _hostName;
  
  public BridgeAddressEntry() {}
  
  public void setDot1dTpFdbAddress(String address)
  {
    _dot1dTpFdbAddress = address;
  }
  
  public void setIpNetToMediaNetAddress(String ipAddress) {
    _ipNetToMediaNetAddress = ipAddress;
  }
  
  public void setDot1dTpFdbPort(String port) {
    _dot1dTpFdbPort = port;
  }
  
  public void setHostName(String h) {
    _hostName = h;
  }
  
  public String getDot1dTpFdbAddress() {
    return _dot1dTpFdbAddress;
  }
  
  public String getDot1dTpFdbPort() {
    return _dot1dTpFdbPort;
  }
  
  public String getIpNetToMediaNetAddress() {
    return _ipNetToMediaNetAddress;
  }
  
  public String getHostName() {
    return _hostName;
  }
}
