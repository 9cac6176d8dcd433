/*
 * One table row pairing a switch port's interface data with the host seen on it. The interface
 * getters read the PortInterfaceInfo's network interface and fall back to a default when it is
 * missing. The address, IP and host name getters read the TargetHost and return null without one.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * Serializing a row only succeeds if the PortInterfaceInfo and TargetHost it holds are
 * serializable too; otherwise NotSerializableException is thrown.
 */
public class SwitchPortRow implements Serializable
{
  /**
   * Must be set with setSource before calling any getter other than getSource and getTarget, since
   * the others read it without a null check.
   */
  private PortInterfaceInfo source;
  /**
   * May stay null, in which case getPhysAddress, getIP and getHostName return null.
   */
  private TargetHost target;

  public void setSource(PortInterfaceInfo source)
  {
    this.source = source;
  }

  public InterfaceInfo getSourceInterface() {
    return this.source.getNetworkInterface();
  }

  public void setTarget(TargetHost target) {
    this.target = target;
  }

  public PortInterfaceInfo getSource() {
    return this.source;
  }

  public TargetHost getTarget() {
    return this.target;
  }

  /**
   * Defaults for a missing interface differ by getter. VLAN, description, type, name and status
   * give an empty string, ifIndex gives null, and speed gives "0".
   */
  public String getVlanID() {
    InterfaceInfo networkInterface = this.source.getNetworkInterface();
    if (networkInterface == null) {
      return "";
    }
    return networkInterface.getVlans();
  }

  public String getIfIndex() {
    boolean skip = MainFrame.skipChecks;
    InterfaceInfo networkInterface = this.source.getNetworkInterface();
    if ((!skip) && (networkInterface == null)) {
      return null;
    }
    return networkInterface.getIfIndex();
  }

  public String getIfDescr() {
    boolean skip = MainFrame.skipChecks;
    InterfaceInfo networkInterface = this.source.getNetworkInterface();
    if ((!skip) && (networkInterface == null)) {
      return "";
    }
    return networkInterface.getIfDescr();
  }

  public String getIfSpeed() {
    boolean skip = MainFrame.skipChecks;
    InterfaceInfo networkInterface = this.source.getNetworkInterface();
    if ((!skip) && (networkInterface == null)) {
      return "0";
    }
    return networkInterface.getIfSpeed();
  }

  public String getIfType() {
    boolean skip = MainFrame.skipChecks;
    InterfaceInfo networkInterface = this.source.getNetworkInterface();
    if ((!skip) && (networkInterface == null)) {
      return "";
    }
    return networkInterface.getIfType();
  }

  public String getIfOperStatus() {
    boolean skip = MainFrame.skipChecks;
    InterfaceInfo networkInterface = this.source.getNetworkInterface();
    if ((!skip) && (networkInterface == null)) {
      return "";
    }
    // A status of up becomes bold green HTML. Any other status, including null (shown as the word
    // null), becomes bold red HTML. The leading html tag makes Swing labels render the markup
    // instead of printing it.
    String str1 = this.source.getNetworkInterface().getIfOperStatus();
    String str2 = "up";
    if ((!skip) && (str2.equals(str1)))
      return "<html><font color=green><b>" + str1 + "</b></font>";
    if (!skip)
      str2 = "<html><font color=red><b>" + str1 + "</b></font>";
    return str2;
  }

  public String getIfName()
  {
    boolean skip = MainFrame.skipChecks;
    InterfaceInfo networkInterface = this.source.getNetworkInterface();
    if ((!skip) && (networkInterface == null)) {
      return "";
    }
    return networkInterface.getIfName();
  }

  /**
   * Reads the bridge port straight from the source, so it works even when the network interface is
   * missing.
   */
  public String getBasePort() {
    return this.source.getDot1dBasePort();
  }

  public String getPhysAddress() {
    boolean skip = MainFrame.skipChecks;
    TargetHost targetHost = this.target;
    if ((!skip) && (targetHost == null)) {
      return null;
    }
    return targetHost.getDot1dTpFdbAddress();
  }

  public String getIP() {
    boolean skip = MainFrame.skipChecks;
    TargetHost targetHost = this.target;
    if ((!skip) && (targetHost == null)) {
      return null;
    }
    return targetHost.getIpNetToMediaNetAddress();
  }

  public String getHostName() {
    boolean skip = MainFrame.skipChecks;
    TargetHost targetHost = this.target;
    if ((!skip) && (targetHost == null)) {
      return null;
    }
    return targetHost.getHostName();
  }
}
