/*
 * Tracks outstanding asynchronous SNMP requests for one session and drops them when matching
 * responses arrive. addTask stores each outgoing PDU under its request ID in the inherited
 * _pendingRequests and starts the inherited shared timer on first use. receivedMsg removes the
 * entry whose ID matches an incoming PDU. resend hands a stored PDU back to the session's sendPdu.
 */
package com.fenbetix.snmp.agent;

import java.io.IOException;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.PendingRequest;
import com.fenbetix.snmp.SessionListenThread;
import com.fenbetix.util.Logger;

public class AsyncRequestThread extends SessionListenThread
{

    public AsyncRequestThread(SnmpSession s)
    {
        super(s);
        this.setName("SnmpSessionListenThread. " + s);
    }

    @Override
    protected final void resend(Object o)
    {
        SnmpPdu pdu = (SnmpPdu) o;
        try
        {
            ( (SnmpSession) _session).sendPdu(pdu, false);
        }
        catch (IOException e)
        {
            // The send failure is only logged, so resend returns normally to its caller.
            Logger.error(e);
        }
    }

    /**
     * Removes the pending request answered by the given message.
     */
    @Override
    protected final boolean receivedMsg(SubagentEventInfo m)
    {
        // Messages of any type other than 320 are accepted unchecked and return true.
        if (m.getType() == 320)
        {
            SnmpPdu pdu = (SnmpPdu) m;
            int requestID = 0;
            switch (pdu.getCommand())
            {

                // Only commands -94 and -88 are matched against pending requests; any other
                // command returns false.
                case -94:
                case -88:
                    requestID = pdu.getRequestID();
                    break;

                default:
                    return false;
            }

            Integer requestKey = new Integer(requestID);

            // A response with no pending entry, such as a duplicate or one for an unknown ID,
            // returns false.
            Object value = _pendingRequests.remove(requestKey);
            if (value == null)
            {
                return false;
            }
        }
        return true;
    }

    public final void addTask(SnmpPdu pdu)
    {
        int requestID = pdu.getRequestID();

        // The timer is scheduled only once, on the first task. It first runs immediately and then
        // repeats at the session's async timeout period.
        if (!_isTimerRunning)
        {
            _asyncTimer.scheduleAtFixedRate(_task, 0,
                ( (SnmpSession) _session).getTimeoutForAsyncRequests());
            _isTimerRunning = true;
        }

        Integer requestKey = new Integer(requestID);
        _pendingRequests.put(requestKey, new PendingRequest(this, pdu));
    }

}
