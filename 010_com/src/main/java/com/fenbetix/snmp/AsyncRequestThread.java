/*
 * Tracks asynchronous requests of an SNMP session by request ID. addTask arms the inherited
 * fixed-rate timer on first use and stores a RequestTimeoutTask per PDU, receivedMsg drops the
 * entry when a matching reply arrives, and resend reissues a PDU through the session, logging any
 * IOException.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.ListenThread;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.RequestTimeoutTask;
import com.fenbetix.util.Logger2;
import java.io.IOException;

public class AsyncRequestThread extends ListenThread 
{
    public AsyncRequestThread(SnmpSession session) {
        super(session);
        setName("SnmpSessionListenThread. " + session);
    }    


    @Override
    protected final void resend(Object orig) {
        try {
            ((SnmpSession)_session).sendPdu((SnmpPdu)orig, false);
        }catch(IOException e){
            Logger2.error(e);
        }
    }


    @Override
    protected final boolean receivedMsg(SubagentEventInfo msg) {
        // Messages of any other type are accepted unchecked; for type 320 only commands -94 and
        // -88 are matched.
        if(msg.getType() == 320)
        {
            SnmpPdu response = (SnmpPdu)msg; 
            int request_id = 0;
            switch(response.getCommand()){
            case -94:
                request_id = response.getRequestID();
                break;
            case -88:
                request_id = response.getRequestID();
                break;
            default:
                return false;
            }

            Integer requestId = new Integer(request_id);
            Object task = _pendingRequests.remove(requestId);
            // A second reply with the same ID, or one never registered, finds no entry and is
            // rejected.
            if(task == null) return false;
        }
        return true;
    }


    public final void addTask(SnmpPdu pdu) {
        int requestId = pdu.getRequestID();
        if(_isTimerRunning == false)
        {
            _asyncTimer.scheduleAtFixedRate(_task, 0, ((SnmpSession)_session).getTimeoutForAsyncRequests());
            _isTimerRunning = true;
        }
        
        // A PDU that reuses a pending request ID replaces the earlier task.
        _pendingRequests.put(new Integer(requestId), new RequestTimeoutTask(this, pdu));
    }
}
