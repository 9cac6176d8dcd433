package com.fenbetix.snmp;

import com.fenbetix.session.ListenThread;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.util.Logger2;

import java.io.IOException;

/**
 * Listen Thread for SNMPSession
 */
public class SnmpSessionListenThread extends ListenThread {
    public SnmpSessionListenThread(SnmpSession session) {
        super(session);
        setName("SnmpSessionListenThread. " + session);
    }

    /**
     * Resends a pending request through the session
     */
    final protected void resend(Object pendingRequest) {
        try {
            SnmpPdu snmppdu = (SnmpPdu) pendingRequest;
            ((SnmpSession) _session).sendPdu(snmppdu, false);
        } catch (IOException ex) {
            // The failure is only logged, so the timer keeps running and a later resend can still
            // happen.
            Logger2.error(ex);
        }
    }

    /**
     * Removes the pending request answered by a received response or report PDU
     */
    final protected boolean receivedMsg(SubagentEventInfo msgInfo) {
        // Messages that are not PDUs always return true.
        if (msgInfo.getType() == 320) { // PDU message type
            SnmpPdu pdu = (SnmpPdu) msgInfo;
            int requestID;
            int command = pdu.getCommand();
            // Only GetResponse and Report PDUs answer a request. Any other PDU returns false.
            if (command == -94 || command == -88) { // GetResponse (0xA2) or Report (0xA8)
                requestID = pdu.getRequestID();
            } else {
                return false;
            }

            Integer key = new Integer(requestID);
            // Returns false when no request with this ID is pending, e.g. a duplicate or late
            // response.
            if (_pendingRequests.remove(key) == null) {
                return false;
            }
        }

        return true;
    }


    /**
     * Registers a pending request and starts the async timer if it is not running.
     */
    final public void addTask(SnmpPdu pdu) {
        int key = pdu.getRequestID();
        // The timer is scheduled only once, on the first task, at the session's async timeout
        // period.
        if (!_isTimerRunning) {
            _asyncTimer.scheduleAtFixedRate(_task, 0, ((SnmpSession) _session).getTimeoutForAsyncRequests());
            _isTimerRunning = true;
        }
        _pendingRequests.put(new Integer(key), pdu);
    }

}
