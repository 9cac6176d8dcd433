/*
 * Matches incoming SNMP replies to outstanding requests and resends requests through the owning
 * SnmpSession. trackRequest records a PDU under its request id, and acceptMessage removes that
 * entry when a response or report with the same id arrives. handleObject resends a PDU handed back
 * to the thread and logs, rather than rethrows, an IOException.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.ListenThread;
import com.fenbetix.protocol.Message2;
import com.fenbetix.protocol.PendingRequest;
import com.fenbetix.util.Logger;

import java.io.IOException;

/**
 * Listen thread for SNMP sessions; keeps track of pending requests by their
 * request id.
 */
public class SnmpListenThread extends ListenThread
{
	public SnmpListenThread(SnmpSession session)
	{
		super(session);
		setName("SnmpSessionListenThread. " + session);
	}

	protected final void handleObject(Object p)
	{
		try
		{
			((SnmpSession)session).resendPdu((SnmpPdu)p, false);
		}
		catch (IOException e)
		{
			Logger.error(e);
		}

	}

	/**
	 * Messages whose type is not 320 pass through unchecked. A type-320 message is cast to
	 * SnmpPdu, and a reply whose id is not pending is rejected.
	 */
	protected final boolean acceptMessage(Message2 message)
	{
		if (message.getType()!=320) { return true; }

		SnmpPdu p = (SnmpPdu)message;
		int errStatus = p.pduType();
		// only responses (0xA2) and reports (0xA8) are matched to pending requests
		if (errStatus!=-94
				&& errStatus!=-88)
		{
			return false;
		}
		int id = p.requestId();
		Integer key = new Integer(id);
		if (pending.remove(key)==null) { return false; }

		return true;

	}

	public final void trackRequest(SnmpPdu pdu)
	{
		int id = pdu.requestId();
		// The poll task is scheduled only on the first tracked request, starting at once and
		// repeating at the session's retry interval.
		if (!polling)
		{
			timer.scheduleAtFixedRate(pollTask, 0L, ((SnmpSession)session)
					.getRetryInterval());
			polling = true;
		}
		pending.put(new Integer(id), new PendingRequest(this, pdu));
	}
}
