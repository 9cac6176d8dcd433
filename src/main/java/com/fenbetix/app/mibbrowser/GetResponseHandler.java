/*
 * Handles each response PDU for a request thread: once hasMore reports false it closes the
 * thread's session, then marks that data arrived and translates the bindings into the thread's
 * shared model, each labelled with the response's destination address and port. Translation still
 * runs for the response that closed the session.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;

class GetResponseHandler implements MessageHandler
{
	final SnmpRequestThread outer;


	GetResponseHandler(SnmpRequestThread requestThread){
		outer=requestThread;
	}

	@Override
	public void handleMsg(Object token, SubagentEventInfo eventInfo)
	{
		SnmpPdu response = (SnmpPdu) eventInfo;
		boolean sessionClosed = false;
		boolean skipLastBind = false;
		boolean requestOK = response.hasMore();
		if (!requestOK)
		{
			sessionClosed = true;
			outer._session.close();
		}
		// The error check runs only while the session is open; when it fails, the loop returns
		// before the final binding, so with three bindings only the first two reach the model.
		if (!sessionClosed && !outer.checkError(response))
		{
			// on error the last binding is left out
			skipLastBind = true;
		}
		outer._noData = false;
		VarBind[] binds = response.getVarBinds();

		if (binds != null)
		{

			for (int i = 0; i < binds.length; i++)
			{
				if (skipLastBind && i == binds.length - 1)
					return;
				VarBindTranslator.translateVarBindValue(
						binds[i],
						outer._model,
						true,
						response.getDestinationAddress() + ":"
								+ response.getDestinationPort());
			}
		}
	}
}
