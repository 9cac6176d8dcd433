package com.fenbetix.snmp;

import com.fenbetix.protocol.ListenThread;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.protocol.PendingRequest;
import com.fenbetix.util.Logger2;

import java.io.IOException;

/**
 *  This thread receives messages for an SnmpSession and tracks outstanding requests.
 *
 */
public class SessionListenThread extends ListenThread {
    /**
     * Constructor.
     * Thread name is set to "SnmpSessionListenThread. &lt;session&gt;".
     * @param session the session to be listened
     */
    public SessionListenThread(SnmpSession session) {
        super(session);
        setName("SnmpSessionListenThread. " + session);
    }

    /**
     * Resends the given request through the session.
     *
     */
    @Override
    protected final void resend(Object request) {

        // A failed resend is only logged and is not passed on to the caller.
        try {
            ((SnmpSession) _session).sendPdu((SnmpPdu) request, false);
        } catch (IOException e) {
            Logger2.error(e);

        }
    }

    /**
     * Whether the message received will match a request.
     * A response or report removes its matching pending request.
     * @param msg  a received message
     * @return false if a response or report has no matching request, true otherwise
     */
    @Override
    protected final boolean receivedMsg(SubagentEventInfo msg) {

        // Only messages of type 320 are checked. Every other type returns true.
        if (msg.getType() == 320) {
            SnmpPdu response = (SnmpPdu) msg;
            int cmd = response.getCommand();
            // Only these two commands can match a pending request. Any other command returns
            // false.
            if (cmd != -94 && cmd != -88) {
                return false;
            }
            // Must be the same Integer key that addTask stores.
            Integer requestKey = new Integer(response.getRequestID());// the key used when storing pending requests
            // Removing the entry means a second response with the same ID finds nothing and
            // returns false.
            if (_pendingRequests.remove(requestKey) == null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Adds a new request to the pending requests and starts the timer if it is not running.
     * @param request	the request to be listened
     */
    public final void addTask(SnmpPdu request) {

        int requestID = request.getRequestID();
        // The timer starts once, on the first request, with no initial delay. Its period is read
        // from the session only at that moment.
        if (!_isTimerRunning) {

            _asyncTimer.scheduleAtFixedRate(_task, 0,
                    ((SnmpSession) _session).getTimeoutForAsyncRequests());
            _isTimerRunning = true;


        }
        // A request with an ID that is already pending replaces the earlier entry.
        _pendingRequests.put(new Integer(requestID), new PendingRequest(this, request));

    }
}
