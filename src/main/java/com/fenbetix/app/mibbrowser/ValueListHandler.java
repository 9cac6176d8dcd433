/*
 * Gathers replies for the other side of a device comparison: a response with hasMore false closes
 * the session given as the token and ends handling; any other response that passes the error check
 * adds only its first binding to the shared names and values vectors.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

import java.util.Vector;

class ValueListHandler implements MessageHandler
{
	private Vector _names2, _values2;
	
	public ValueListHandler(Vector names, Vector values)
	{
		_names2 = names;
		_values2 = values;
	}	

	@Override
	public void handleMsg(Object token, SubagentEventInfo eventInfo)
	{
		SnmpPdu response = (SnmpPdu)eventInfo;
		boolean requestOK = response.hasMore();
		if(!requestOK)
		{
			((SnmpSession) token).close();
			return;
		}
		if (!DeviceCompareThread.checkError(response))
			return;
		
		VarBind binds = response.getFirstVarBind();
		DeviceCompareThread.addItem(_names2, _values2, binds);		
	}	
}
