package com.fenbetix.snmp;

/**
 * The USM statistics objects of SNMP-USER-BASED-SM-MIB (usmStats, RFC 3414), which an SNMPv3
 * engine reports back in Report-PDUs.
 */
public class UsmStats
{
	/**
	 * Each OID ends in .0, the scalar instance. The arc before it runs 1 to 6.
	 */
	public static final Oid USM_STATS_UNSUPPORTED_SEC_LEVELS = new Oid(".1.3.6.1.6.3.15.1.1.1.0");

	public static final Oid USM_STATS_NOT_IN_TIMEWINDOWS = new Oid(".1.3.6.1.6.3.15.1.1.2.0");

	public static final Oid USM_STATS_UNKNOWN_USER_NAMES = new Oid(".1.3.6.1.6.3.15.1.1.3.0");

	public static final Oid USM_STATS_UNKNOWN_ENGINE_IDS = new Oid(".1.3.6.1.6.3.15.1.1.4.0");

	public static final Oid USM_STATS_WRONG_DIGESTS = new Oid(".1.3.6.1.6.3.15.1.1.5.0");

	public static final Oid USM_STATS_DECRYPTION_ERRORS = new Oid(".1.3.6.1.6.3.15.1.1.6.0");
}
