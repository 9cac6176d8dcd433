/*
 * Serializable holder that pairs a dot1dBasePort string with an InterfaceInfo. Its setters and
 * getters store and return the values as given, with no validation, and both fields stay null
 * until set.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class BridgeSettings implements Serializable
{
  private String _dot1dBasePort;
  private InterfaceInfo _networkInterface;

  public void setDot1dBasePort(String dot1dBasePort)
  {
    _dot1dBasePort = dot1dBasePort;
  }

  public void setNetworkInterface(InterfaceInfo networkInterface)
  {
    _networkInterface = networkInterface;
  }

  public String getDot1dBasePort()
  {
    return _dot1dBasePort;
  }

  public InterfaceInfo getNetworkInterface()
  {
    return _networkInterface;
  }
}
