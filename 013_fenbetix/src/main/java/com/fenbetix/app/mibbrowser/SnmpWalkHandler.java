/*
 * Collects the responses of one walk. Each PDU that has more data and passes
 * DeviceCompareThread.checkError adds its first variable binding to the shared names and values
 * vectors. The first PDU without more data closes the session passed in as obj.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.app.mibbrowser.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

class SnmpWalkHandler implements MessageHandler
{
	private Vector names;
	private Vector values;

	public SnmpWalkHandler(Vector vector, Vector vector1)
	{
		names = vector;
		values = vector1;
	}

	public void handleMsg(Object obj, SubagentEventInfo msg)
	{
		// The message is cast to SnmpPdu, so any other message type throws ClassCastException.
		SnmpPdu pdu = (SnmpPdu)msg;
		if(!pdu.hasMore())
		{
			((SnmpSession)obj).close();
			return;
		}
		// A PDU that fails the error check is dropped without closing the session.
		if(!DeviceCompareThread.checkError(pdu))
			return;
		SnmpVarBind varBind = pdu.getFirstVarBind();
		DeviceCompareThread.addItem(names, values, varBind);
	}
}
