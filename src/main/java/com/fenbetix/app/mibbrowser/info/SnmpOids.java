/*
 * Holds dotted OID strings and field labels as interface constants, which Java makes implicitly
 * public, static and final. Most OIDs sit under the MIB-2 subtree .1.3.6.1.2.1, and the CISCO_
 * entries sit under the enterprise branch .1.3.6.1.4.1.9; every OID keeps a leading dot. The
 * literal strings are compile-time constants, so code using them inlines their values and must be
 * recompiled after a change. ACTIVE_CONNECTIONS_LABEL is the exception: it is computed when the
 * interface is initialized.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.AppUtils;

import java.io.Serializable;

/**
 * Centralized storage for SNMP OIDs and field labels used across information panels.
 */
public interface SnmpOids extends Serializable {
  /**
   * Root of the host resources subtree; every HR_ OID below begins with this prefix.
   */
  String HOST_RESOURCES_OID = ".1.3.6.1.2.1.25";
  String HR_DEVICE_DESCR_OID = ".1.3.6.1.2.1.25.3.2.1.3";
  String HR_DEVICE_STATUS_OID = ".1.3.6.1.2.1.25.3.2.1.5";
  String HR_DEVICE_ERRORS_OID = ".1.3.6.1.2.1.25.3.2.1.6";
  String HR_SW_RUN_INDEX_OID = ".1.3.6.1.2.1.25.4.2.1.1";
  String HR_SW_RUN_NAME_OID = ".1.3.6.1.2.1.25.4.2.1.2";
  String HR_SW_RUN_TYPE_OID = ".1.3.6.1.2.1.25.4.2.1.6";
  String HR_SW_RUN_STATUS_OID = ".1.3.6.1.2.1.25.4.2.1.7";
  String HR_SW_INSTALLED_INDEX_OID = ".1.3.6.1.2.1.25.5.1.1.1";
  String HR_SW_INSTALLED_NAME_OID = ".1.3.6.1.2.1.25.5.1.1.2";
  String HR_STORAGE_INDEX_OID = ".1.3.6.1.2.1.25.6.3.1.1";
  String HR_STORAGE_TYPE_OID = ".1.3.6.1.2.1.25.6.3.1.2";
  String HR_STORAGE_ALLOCATION_UNITS_OID = ".1.3.6.1.2.1.25.6.3.1.4";
  String HR_STORAGE_SIZE_OID = ".1.3.6.1.2.1.25.6.3.1.5";
  String HR_DISK_STORAGE_ACCESS_OID = ".1.3.6.1.2.1.25.2.3.1.2";
  String HR_DISK_STORAGE_MEDIA_OID = ".1.3.6.1.2.1.25.2.3.1.3";
  String HR_DISK_STORAGE_REMOVABLE_OID = ".1.3.6.1.2.1.25.2.3.1.5";
  String HR_DISK_STORAGE_CAPACITY_OID = ".1.3.6.1.2.1.25.2.3.1.6";
  String IF_INDEX_OID = ".1.3.6.1.2.1.2.2.1.1";
  String IF_PHYS_ADDRESS_OID = ".1.3.6.1.2.1.2.2.1.6";
  String IP_AD_ENT_ADDR_OID = ".1.3.6.1.2.1.4.20.1.1";
  String IP_AD_ENT_IF_INDEX_OID = ".1.3.6.1.2.1.4.20.1.2";
  /**
   * These system entries end in .0, the instance suffix SNMP uses for a scalar, so each can be
   * read with a single get rather than a walk.
   */
  String SYS_NAME_OID = ".1.3.6.1.2.1.1.5.0";
  String SYS_UPTIME_OID = ".1.3.6.1.2.1.1.3.0";
  String SYS_DESCR_OID = ".1.3.6.1.2.1.1.1.0";
  String SYS_CONTACT_OID = ".1.3.6.1.2.1.1.4.0";
  String SYS_LOCATION_OID = ".1.3.6.1.2.1.1.6.0";
  String HR_DEVICE_TYPE_OID = ".1.3.6.1.2.1.25.3.2.1.2";
  String HR_MEMORY_SIZE_OID = ".1.3.6.1.2.1.25.2.2.0";
  String HR_PROCESSOR_ID_OID = ".1.3.6.1.2.1.25.2.1.4";
  String HR_PROCESSOR_TYPE_OID = ".1.3.6.1.2.1.25.2.1.2";
  String HR_PROCESSOR_DESCR_OID = ".1.3.6.1.2.1.25.3.1.3";
  /**
   * These three table roots are prefixes of column OIDs above; for example, HR_SW_RUN_NAME_OID
   * extends HR_SW_RUN_TABLE_OID by .1.2. A walk from a root therefore returns all of that table's
   * columns.
   */
  String HR_DEVICE_TABLE_OID = ".1.3.6.1.2.1.25.3.2";
  String HR_SW_RUN_TABLE_OID = ".1.3.6.1.2.1.25.4.2";
  String HR_SW_INSTALLED_TABLE_OID = ".1.3.6.1.2.1.25.5.1";
  String CISCO_CPU_USAGE_OID = ".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5";
  String CISCO_MEMORY_USED_OID = ".1.3.6.1.4.1.9.9.48.1.1.1.5.1";
  String CISCO_MEMORY_FREE_OID = ".1.3.6.1.4.1.9.9.48.1.1.1.6.1";
  String CISCO_CPU_BUSY_AVG_OID = ".1.3.6.1.4.1.9.2.1.57.0";
  String CISCO_CPU_BUSY_PEAK_OID = ".1.3.6.1.4.1.9.2.1.58.0";
  String CISCO_ENTITY_SENSOR_VALUE_OID = ".1.3.6.1.4.1.9.9.109.1.1.1.1.4.1";
  String CISCO_ENTITY_SENSOR_SCALE_OID = ".1.3.6.1.4.1.9.9.109.1.1.1.1.5.1";
  String CISCO_ENTITY_SENSOR_STATUS_OID = ".1.3.6.1.4.1.9.9.109.1.1.1.1.7.1";
  String CISCO_ENTITY_SENSOR_FIELD8_OID = ".1.3.6.1.4.1.9.9.109.1.1.1.1.8.1";
  String CISCO_ENVMON_TEMP_STATE_OID = ".1.3.6.1.4.1.9.9.13.1.3.1.3";
  String CISCO_ENVMON_TEMP_DESCR_OID = ".1.3.6.1.4.1.9.9.13.1.3.1.2";
  String CISCO_ENVMON_TEMP_VALUE_OID = ".1.3.6.1.4.1.9.9.13.1.3.1.6";
  String CISCO_FLASH_DEVICE_INDEX_OID = ".1.3.6.1.4.1.9.9.91.1.1.1.1.1";
  String CISCO_FLASH_DEVICE_NAME_OID = ".1.3.6.1.4.1.9.9.91.1.1.1.1.4";
  
  String ENTITY_DESCR_OID = ".1.3.6.1.2.1.47.1.1.1.1.2";
  String CISCO_ENVMON_FAN_DESCR_OID = ".1.3.6.1.4.1.9.9.13.1.5.1.2";
  String CISCO_ENVMON_FAN_STATE_OID = ".1.3.6.1.4.1.9.9.13.1.5.1.3";
  String CISCO_ENVMON_SUPPLY_DESCR_OID = ".1.3.6.1.4.1.9.9.13.1.4.1.2";
  String CISCO_ENVMON_SUPPLY_STATE_OID = ".1.3.6.1.4.1.9.9.13.1.4.1.3";

  // Labels
  String CPU_COUNT_LABEL = "CPU Count:";
  /**
   * These labels are plain literals, unlike ACTIVE_CONNECTIONS_LABEL, which goes through
   * AppUtils.getMessage.
   */
  String CPU_TYPE_LABEL = "CPU Type:";
  String MEMORY_SIZE_LABEL = "Memory Size:";
  String SYSTEM_NAME_LABEL = "System Name:";
  String UPTIME_LABEL = "UpTime:";
  String SYSTEM_LOCATION_LABEL = "System Location:";
  String SYSTEM_CONTACT_LABEL = "System Contact:";
  String SYSTEM_DESCR_LABEL = "System Descr:";

  // Misc
  String LOCALHOST_ADDRESS = "127.0.0.1";
  /**
   * Set by a method call, so this is not a compile-time constant and is not inlined into callers.
   * It is resolved once, when the interface is first initialized.
   */
  String ACTIVE_CONNECTIONS_LABEL = AppUtils.getMessage("Active Connections:");
}
