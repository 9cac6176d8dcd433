/*
 * Specializes the session listen thread for SNMP. addTask records each async request by its
 * request ID and starts the shared timer. The timer path calls resend to send a pending PDU again,
 * and receivedMsg clears a request when its response arrives and decides whether listeners hear of
 * it. These paths share the Hashtable _pendingRequests, keyed by Integer request ID.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.ListenThread;
import com.fenbetix.session.Message;
import com.fenbetix.session.PendingRequest;
import com.fenbetix.util.Logger2;

import java.io.IOException;

/**
 * This is background thread for snmp session to listen for
 * async response from remote host
 *
 */
public class SnmpListenThread extends ListenThread {

    public SnmpListenThread(SnmpSession s) {
        super( s);
        setName("SnmpSessionListenThread. " + s);
    }

    /**
     * A send failure is logged, not thrown, so it never reaches the caller of resend.
     */
    protected final void resend(Object msg){
        try {
            ((SnmpSession)_session).sendPdu((Pdu) msg, false);
        }
        catch (IOException e) {
            Logger2.error(e);
        }
    }

    protected final boolean receivedMsg(Message msg) {
        int buildsw = BuildFlags.mode;
        boolean remove = true;
        if(buildsw == 0){
        if (msg.getType() == 320) {
            Pdu pdu = (Pdu) msg;
            int command = pdu.getCommand();
            int id = 0;
            if(buildsw == 0){
              // GetResponse (0xA2) or Report (0xA8)
              if (command == -94) {
                  id = pdu.getRequestID();
              }
              else if (command != -88){
                  // Any other PDU command is dropped, and listeners are not notified.
                  return false;
              }else{
                  id = pdu.getRequestID();
              }
            }
            
            if(buildsw == 0){
                Integer key = new Integer(id);
                // Listeners are notified only if the ID was still pending. A late or repeated
                // response finds no entry and is suppressed.
                if(_pendingRequests.remove(key) == null){
                    remove = false;
                }
            }else{
                remove = (id & 1) == 1;
            }
        }
        }else{
            remove = (msg.getType() & 1) == 1;
        }

        return remove;
    }

    public final void addTask(Pdu pdu){
        int pendingID = pdu.getRequestID();

        if(BuildFlags.mode == 0){
            // _isTimerRunning guards this call so _task is not scheduled a second time. The period
            // comes from the session's async timeout.
            if(!_isTimerRunning){
                _asyncTimer.scheduleAtFixedRate(_task, 0 ,((SnmpSession)_session).getTimeoutForAsyncRequests());
                _isTimerRunning = true;
            }
            // A repeated request ID replaces the earlier pending entry.
            _pendingRequests.put(new Integer(pendingID), new PendingRequest(this, pdu));
        }
    }
}
