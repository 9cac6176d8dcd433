package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

/**
 * Value object for network interface
 */
public class InterfaceEntry implements Serializable {
  /**
   * Fields stay null until set. Values are stored as given, with no parsing or format check.
   */
  private String ifIndex = null;
  private String phyAddress = null;
  private String ipAddress = null;

  /**
   * Constructor
   */
  public InterfaceEntry() {
  }

  /**
   * Get ifIndex
   *
   * @return ifIndex
   */
  public String getIfIndex() {
    return ifIndex;
  }

  /**
   * Set ifIndex
   *
   * @param index ifIndex
   */
  public void setIfIndex(String index) {
    ifIndex = index;
  }

  /**
   * Get the physical address of the interface
   *
   * @return physical address
   */
  public String getPhyAddress() {
    return phyAddress;
  }

  /**
   * Set the physical address of the interface
   *
   * @param address physical address
   */
  public void setPhyAddress(String address) {
    phyAddress = address;
  }

  /**
   * Get the IP address of the interface
   *
   * @return IP address
   */
  public String getIPAddress() {
    // An unset address gives a null cell in the interface table, not an empty string.
    return ipAddress;
  }

  /**
   * Set the IP address of the interface
   *
   * @param address ip address
   */
  public void setIPAddress(String address) {
    ipAddress = address;
  }

}
