/*
 * Receives each trap found by a TrapStore query and sends it to the owning session's client as a
 * TrapMessage. The trap is stamped with its stored time and carries its table entries grouped for
 * display.
 */
package com.fenbetix.message;

import com.fenbetix.app.mibbrowser.MibPanelSource;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.trap.TrapQueryCallback;
import com.fenbetix.protocol.snmp.SnmpPdu2;

/**
 * Forwards each trap found by a timespan query to the client of the owning session.
 */
class TrapCallback implements TrapQueryCallback {

	final ClientSession owner;

	TrapCallback(ClientSession ClientSession) {
		owner = ClientSession;
	}

	@Override
	public void onTrapReceived(SnmpPdu2 pdu, long timestamp) {

		MibPanelSource mibPanelSrc = new MibPanelSource(pdu);
		mibPanelSrc.setTimestamp(timestamp);
		mibPanelSrc.setEntries(TrapTableModel.getGroupedEntries(pdu));
		owner.sender.send(new TrapMessage(mibPanelSrc));
	}

}
