package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

import java.util.Vector;

/** Adds the first variable binding of each SNMP reply to the given vectors */
class SnmpVarBindHandler implements MessageHandler {
	private Vector oids;
	private Vector values;

	public SnmpVarBindHandler(Vector oids, Vector values) {
		this.oids = oids;
		this.values = values;
	}

	/**
	 * Handles a reply message
	 * 
	 * @param source
	 *            Source of the message
	 * @param msg
	 *            The message itself
	 */
	public void handleMsg(Object source, SubagentEventInfo msg) {
		// The final reply closes the session without recording anything.
		boolean flag = MainFrame.flag != 0;
		SnmpPdu pdu = (SnmpPdu) msg;
		boolean hasMore = pdu.hasMore();
		if (!flag) {
			if (!hasMore) {
				((SnmpSession) source).close();
				return;
			}
			// Replies that checkError rejects are skipped.
			hasMore = DeviceComparison.checkError(pdu);
		}
		if (!hasMore)
			return;
		// Only the first binding of each reply is recorded.
		VarBind varbind = pdu.getFirstVarBind();
		DeviceComparison.addItem(oids, values, varbind);
	}
}
