package com.bratavik.common.performance;

/**
 * A remote host as the remote host list of the web client shows it: with the localized name of
 * its protocol (sent in the XML with the host's fields).
 */
public class FlagedRemoteHost extends RemoteHost
{
  private String _protocolName;

  public void setProtocolName(String protocolName)
  {
    _protocolName = protocolName;
  }
}
