package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageListener;
import com.fenbetix.session.Reply;
import com.fenbetix.snmp.Pdu;
import com.fenbetix.snmp.Session2;
import com.fenbetix.snmp.VarBind;

import java.util.Vector;

/** Adds the first variable binding of each SNMP reply to the given vectors */
class SnmpVarBindHandler implements MessageListener {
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
	public void handleMsg(Object source, Reply msg) {
		// The final reply closes the session without recording anything.
		boolean flag = MainFrame.flag != 0;
		Pdu pdu = (Pdu) msg;
		boolean hasMore = pdu.hasMore();
		if (!flag) {
			if (!hasMore) {
				((Session2) source).close();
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
