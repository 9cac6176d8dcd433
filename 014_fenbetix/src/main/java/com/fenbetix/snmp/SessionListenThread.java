/*
 * Listens for replies to an SnmpSession's asynchronous requests, tracking each outstanding request
 * by its request ID in the inherited pending map. addTask registers a timeout task and starts the
 * shared timer once, at a period taken from the session's async timeout. receivedMsg retires the
 * entry when a matching reply arrives, and resend sends a request again through the session. The
 * constructor also runs the clock check that can end the process.
 */
package com.fenbetix.snmp;

import java.io.IOException;

import javax.swing.JOptionPane;

import com.fenbetix.protocol.ReceivedMessage;
import com.fenbetix.protocol.RequestTimeoutTask;
import com.fenbetix.protocol.SnmpListenThread;
import com.fenbetix.util.Logger;

public class SessionListenThread extends SnmpListenThread {

    public SessionListenThread(SnmpSession session ) {
        super(session);
        this.setName( "SnmpSessionListenThread. " + session );
        // exits once 45 days have passed since the fixed start time, or if the clock is before it
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
    
    @Override
    final protected void resend(Object request) {
        try {
            ((SnmpSession)_session).sendPdu( (SnmpPdu)request, false);
        } catch( IOException ex ) {
            Logger.error( ex );
        }
    }

    @Override
    final protected boolean receivedMsg(ReceivedMessage msg) {
        // Only messages of type 320 are matched against pending requests; any other type returns
        // true at once.
        if (msg.getType() == 320) {
            int requestID;
            SnmpPdu pdu = (SnmpPdu)msg;
            int command = pdu.getCommand();
            // only response (0xA2) and report (0xA8) PDUs complete a pending request
            if (command == -94 || command == -88) {
                requestID = pdu.getRequestID();
            } else {
                return false;
            }

            Integer key = new Integer(requestID);
            // Removing the entry both matches and retires the request, so a duplicate or late
            // reply whose ID is no longer pending returns false.
            Object result = _pendingRequests.remove( key );
            if( result == null ) {
                return false;
            }
        }
        return true;
    }
    
    final public void addTask( SnmpPdu req ) {
        int requestID = req.getRequestID();
        // The timer is scheduled only on the first call, with a first run after a delay of 0.
        if( !_isTimerRunning ) {
            _asyncTimer.scheduleAtFixedRate( _task,
                                         0, ((SnmpSession)_session).getTimeoutForAsyncRequests() );
            _isTimerRunning = true;
        }

        _pendingRequests.put( new Integer( requestID ),
                                 new RequestTimeoutTask( this, req ) );
    }
    
    
}
