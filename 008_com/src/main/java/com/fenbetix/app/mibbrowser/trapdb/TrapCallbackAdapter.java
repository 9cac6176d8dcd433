/*
 * Appends each trap loaded from the database to a TrapTableModel, together with its receive time.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.protocol.snmp.SnmpPdu2;

final class TrapCallbackAdapter implements TrapCallback {
	final TrapTableModel trapModel;

	TrapCallbackAdapter(TrapTableModel trapTable) {
		this.trapModel = trapTable;
	}

	@Override
	public void accept(SnmpPdu2 trap, long receiveTime) {
		trapModel.addTrap(trap, receiveTime);
	}
}
