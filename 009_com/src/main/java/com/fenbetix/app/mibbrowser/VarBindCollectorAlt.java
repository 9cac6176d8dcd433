/*
 * Follows the same flow as VarBindCollector but fills a second pair of vectors. Responses that
 * pass DeviceComparison.checkError add their first varbind, and the last message closes its
 * session.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import java.util.Vector;

/**
 * Collects the first varbind of each remote SNMP agent response into the
 * given name and value vectors.
 */

class VarBindCollectorAlt implements MessageHandler
{

	private Vector _names2;
	private Vector _values2;

	public VarBindCollectorAlt( Vector names2, Vector values2 )
	{
		_names2 = names2;
		_values2 = values2;
	}

	@Override
	public void handleMsg( Object msgSource, SubagentEventInfo msg )
	{
		SnmpPdu pdu = ( SnmpPdu ) msg;
		boolean hasMore = pdu.hasMore();

		if ( !hasMore )
		{
			SnmpSession snmpSession = ( SnmpSession ) msgSource;
			snmpSession.close();
			return;
		}

		// A PDU rejected by checkError is dropped, but the session stays open for later responses.
		boolean ok = DeviceComparison.checkError( pdu );

		if ( !ok )
			return;
		// Later varbinds in the same PDU are ignored.
		VarBind vb = pdu.getFirstVarBind();
		DeviceComparison.addItem( _names2, _values2, vb );

	}

}
