package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;

/**
 * Handles responses to an SNMP query.
 */
class WalkResponseHandler implements MessageHandler
{

	// owning query thread
	SnmpQueryThread queryThread;

	/**
	 * Constructor.
	 */
	WalkResponseHandler( SnmpQueryThread queryThread )
	{
		this.queryThread = queryThread;
	}

	/**
	 * Closes the session on the last response. Each kept varbind is translated into the model,
	 * tagged with the agent as "address:port".
	 */
	@Override
	public void handleMsg( Object msgSource, SubagentEventInfo msg )
	{
		SnmpPdu rsp = ( SnmpPdu ) msg;
		boolean hasMore = rsp.hasMore();
		// The session is closed before the loop, so the final PDU's varbinds are still translated.
		if ( !hasMore )
			queryThread._session.close();

		// the error check only runs while more data follows
		boolean excludeLast = hasMore && !queryThread.checkError( rsp );

		// This is set even when the PDU carries no varbinds.
		queryThread._noData = false;
		VarBind[] vbs = rsp.getVarBinds();
		if ( vbs == null )
			return;
		for ( int i = 0; i < vbs.length; i++ )
		{
			/* skip the last varbind when the error check fails */
			if ( excludeLast && i == vbs.length - 1 )
				break;
			else
				VarBindTranslator.translateVarBindValue( vbs[ i ], queryThread._model, true, rsp.getDestinationAddress() + ":" + rsp.getDestinationPort() );
		}

	}
} // end of class
