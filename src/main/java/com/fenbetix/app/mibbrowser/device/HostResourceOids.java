/*
 * Holds string constants for the host report: Host Resources MIB OIDs, some MIB-II OIDs, further
 * OIDs below .1.3.6.1.4.1, and the label texts used as keys for the system-info panel.
 * HostInfoCollector implements it to use these names unqualified. Several values are compared as
 * exact strings with formatted varbind values, so their exact dotted form matters.
 */
package com.fenbetix.app.mibbrowser.device;

import com.fenbetix.util.MibBrowserUtil;

import java.io.Serializable;

/**
 * This interface contains OIDs of host resource MIB (.1.3.6.1.2.1.25). And
 * some MIB II OIDs.
 */
public interface HostResourceOids extends Serializable
{
  // Host Resource MIB root
  public static final String hrMibRoot = ".1.3.6.1.2.1.25";

  // hrDeviceTable
  public static final String hrDeviceType = ".1.3.6.1.2.1.25.3.2.1.3";
  public static final String hrDeviceStatus = ".1.3.6.1.2.1.25.3.2.1.5";
  public static final String hrDeviceErrors = ".1.3.6.1.2.1.25.3.2.1.6";

  // hrSWRunTable
  public static final String hrSWRunIndex = ".1.3.6.1.2.1.25.4.2.1.1";
  public static final String hrSWRunName = ".1.3.6.1.2.1.25.4.2.1.2";
  public static final String hrSWRunPath = ".1.3.6.1.2.1.25.4.2.1.4";
  public static final String hrSWRunParameters = ".1.3.6.1.2.1.25.4.2.1.5";

  // hrSWRunPerfTable
  public static final String hrSWRunPerfCpu = ".1.3.6.1.2.1.25.5.1.1.1";
  public static final String hrSWRunPerfMem = ".1.3.6.1.2.1.25.5.1.1.2";

  // hrSWInstalledTable
  public static final String hrSWInstalledIndex = ".1.3.6.1.2.1.25.6.3.1.1";
  public static final String hrSWInstalledName = ".1.3.6.1.2.1.25.6.3.1.2";

  public static final String hrSWInstalledDate = ".1.3.6.1.2.1.25.6.3.1.4";
  public static final String hrSWInstalledSize = ".1.3.6.1.2.1.25.6.3.1.5";

  // hrStorage
  public static final String hrStorageDescr = ".1.3.6.1.2.1.25.2.3.1.2";
  public static final String hrStorageTypeOid = ".1.3.6.1.2.1.25.2.3.1.3";
  public static final String hrStorageSize = ".1.3.6.1.2.1.25.2.3.1.5";
  public static final String hrStorageUsed = ".1.3.6.1.2.1.25.2.3.1.6";

  // ifTable
  public static final String ifIndex = ".1.3.6.1.2.1.2.2.1.1";
  public static final String ifPhysAddress = ".1.3.6.1.2.1.2.2.1.6";

  // ipAddrTable
  public static final String ipAdEntAddr = ".1.3.6.1.2.1.4.20.1.1";
  public static final String ipAdEntIfIndex = ".1.3.6.1.2.1.4.20.1.2";

  // system group
  public static final String sysName = ".1.3.6.1.2.1.1.5.0";
  public static final String sysUpTime = ".1.3.6.1.2.1.1.3.0";
  public static final String sysDescr = ".1.3.6.1.2.1.1.1.0";
  public static final String sysContact = ".1.3.6.1.2.1.1.4.0";
  public static final String sysLocation = ".1.3.6.1.2.1.1.6.0";

  // hrDevice
  public static final String hrDeviceDescr = ".1.3.6.1.2.1.25.3.2.1.2";

  // hrMemorySize
  public static final String hrMemorySize = ".1.3.6.1.2.1.25.2.2.0";
  /**
   * Compared as exact strings with formatted hrStorageType and hrDeviceType cells, so the
   * formatter must render those cells in this same leading-dot form for a match.
   */
  public static final String hrStorageHardDiskType = ".1.3.6.1.2.1.25.2.1.4";
  public static final String hrStorageRamType = ".1.3.6.1.2.1.25.2.1.2";
  public static final String hrDeviceProcessorType = ".1.3.6.1.2.1.25.3.1.3";

  // Tables OIDs
  public static final String hrDeviceTableOid = ".1.3.6.1.2.1.25.3.2";
  public static final String hrSWRunTableOid = ".1.3.6.1.2.1.25.4.2";
  public static final String hrSWRunPerfTableOid = ".1.3.6.1.2.1.25.5.1";

  //CPU
  public static final String ciscoCpuLoadOid = ".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5";
  public static final String ciscoMemUsedOid = ".1.3.6.1.4.1.9.9.48.1.1.1.5.1";
  public static final String ciscoMemFreeOid = ".1.3.6.1.4.1.9.9.48.1.1.1.6.1";

  public static final String avgBusy1 = ".1.3.6.1.4.1.9.2.1.57.0";
  public static final String avgBusy5 = ".1.3.6.1.4.1.9.2.1.58.0";

  public static final String cpmCpuTotal5sec = ".1.3.6.1.4.1.9.9.109.1.1.1.1.4.1";
  public static final String cpmCpuTotal1min = ".1.3.6.1.4.1.9.9.109.1.1.1.1.5.1";
  public static final String cpmCpuTotal5min = ".1.3.6.1.4.1.9.9.109.1.1.1.1.7.1";

  public static final String cpmCpuMemoryOid = ".1.3.6.1.4.1.9.9.109.1.1.1.1.8.1";

  //TEMP
  public static final String ciscoEnvTempValue = ".1.3.6.1.4.1.9.9.13.1.3.1.3";
  public static final String ciscoEnvTempDescr = ".1.3.6.1.4.1.9.9.13.1.3.1.2";
  public static final String ciscoEnvTempState = ".1.3.6.1.4.1.9.9.13.1.3.1.6";

  public static final String ciscoPowerSupplyIndex = ".1.3.6.1.4.1.9.9.91.1.1.1.1.1";
  public static final String ciscoPowerSupplyType = ".1.3.6.1.4.1.9.9.91.1.1.1.1.4";
  //entPhysicalTable
  public static final String entPhysicalDescr = ".1.3.6.1.2.1.47.1.1.1.1.2";

  //Fan
  public static final String ciscoFanDescr = ".1.3.6.1.4.1.9.9.13.1.4.1.2";
  public static final String ciscoFanState = ".1.3.6.1.4.1.9.9.13.1.4.1.3";

  // PSU
  public static final String ciscoPsuDescr = ".1.3.6.1.4.1.9.9.13.1.5.1.2";
  public static final String ciscoPsuState = ".1.3.6.1.4.1.9.9.13.1.5.1.3";


  /**
   * Label texts also serve as keys in systemInfoValues, so changing one changes both the shown
   * text and the key its value is stored under.
   */
  public static final String cpuCountLabel = "CPU Count:";
  public static final String cpuTypeLabel = "CPU Type:";

  public static final String memorySizeLabel = "Memory Size:";

  // system group
  public static final String systemNameLabel = "System Name:";
  public static final String uptimeLabel = "UpTime:";

  public static final String systemLocationLabel = "System Location:";
  public static final String systemContactLabel = "System Contact:";
  public static final String systemDescrLabel = "System Descr:";
  /**
   * Matched as an exact string against formatted ipAdEntAddr values; a matching row is left out of
   * the address list.
   */
  public static final String loopbackAddress = "127.0.0.1";

  /**
   * Implicitly public static final like every interface field, but computed by
   * MibBrowserUtil.getString when the interface is initialised rather than being a literal.
   */
  String activeConnectionsLabel = MibBrowserUtil.getString("Active Connections:");
}
