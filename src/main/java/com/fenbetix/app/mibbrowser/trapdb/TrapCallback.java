package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.protocol.snmp.SnmpPdu2;

/**
 * Call back for load trap from database.
 */

public interface TrapCallback {

	/**
	 * Receive trap
	 * @param trap the trap loaded from the database
	 * @param receiveTime the time the trap was received
	 */
	public void accept(SnmpPdu2 trap , long receiveTime);
}
