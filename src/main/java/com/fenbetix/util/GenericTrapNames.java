/*
 * Display names for the SNMP generic trap types; GENERIC_STRINGS lists them in generic-trap number
 * order, 0 to 5, followed by Specific for enterprise traps.
 */
package com.fenbetix.util;

import java.io.Serializable;

public interface GenericTrapNames extends Serializable {
	public static final String COLD_START = "Cold start";
	public static final String WARM_START = "Warm start";

	public static final String LINK_DOWN = "Link down";
	public static final String LINK_UP = "Link up";
	public static final String AUTH_FAILURE = "Auth failure";
	public static final String EGP_DOWN = "EGP down";
	public static final String[] GENERIC_STRINGS = { COLD_START, WARM_START,
			LINK_DOWN, LINK_UP, AUTH_FAILURE, EGP_DOWN, "Specific" };
}
