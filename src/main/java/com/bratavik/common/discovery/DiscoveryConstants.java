package com.bratavik.common.discovery;

/**
 * OIDs the discovery reads from a device.
 */
public interface DiscoveryConstants {
	/** sysDescr.0 */
	String SYS_DSCR_OID = "1.3.6.1.2.1.1.1.0";
}
