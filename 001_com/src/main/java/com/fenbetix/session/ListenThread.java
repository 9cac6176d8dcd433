package com.fenbetix.session;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Timer;

/**
 * This class is the background thread of sessions to listen
 * for asynchronous responses from remote host.
 *
 */
public class ListenThread extends Thread {
    protected AbstractSession _session;
    /**
     * A cancelled Timer cannot be scheduled again, so stopTimer leaves this Timer unusable until
     * setTimeoutForAsyncRequests replaces it.
     */
    protected java.util.Timer _asyncTimer = new java.util.Timer(true);
    protected Hashtable _pendingRequests = new Hashtable();
    protected ListenTask _task = new ListenTask(this);
    protected boolean _isTimerRunning = false;

    public ListenThread(AbstractSession session) {
        _session = session;
    }

    /**
     * Stop the timer task, and will not resend timeout
     * packet.
     */
    public void stopTimer(){
        _asyncTimer.cancel();
    }

    /**
     * Reset the timer.
     * @param timeout the period of the timer task in milliseconds
     */
    public void setTimeoutForAsyncRequests(int timeout){
        // Cancels the old Timer before replacing it, so the old task cannot keep firing next to
        // the new one.
        _asyncTimer.cancel();
        _asyncTimer = new Timer(true);
        // a timer task can be scheduled only once
        _task = new ListenTask(this);
        // A delay of 0 runs the first check at once, then every timeout milliseconds.
        _asyncTimer.scheduleAtFixedRate(_task, 0, timeout);
        _isTimerRunning = true;
    }

    /**
     * Resend the time out Pdu when running timer task checking timeout requests.
     * @param msg the request to resend
     */
    protected void resend(Object msg){
    }

    /**
     * Check whether the received message is the response for async request.
     * For example, check in RequestID in advance, or else, the timer task may
     * try to resend the async requests.
     * @param msg the received message
     * @return true if listeners are to be notified of the message
     */
    protected boolean receivedMsg(Message msg){
        // The base class accepts every message. Subclasses narrow this to expected responses.
        return true;
    }

    public void run() {
        int mode = Session2.sessionMode;
        boolean debug = mode == 0;
        Logger2.debug("ListenThread started......");

        IOException exc = null;
        boolean received = false;

        for (;;) {
            received = false;
            Object obj = null;
            try {
                // Blocks until an object arrives. A SessionException skips the message and the
                // loop goes on; any other IOException ends the loop.
                obj = _session.receiveObject();
                received = true;
            }
            catch (SessionException ex) {
                //no error report
            }
            catch (IOException e) {
                exc = e;
                break; //break out loop
            }

            // if no object received, don't send any notifications
            if(obj == null && mode == 0) continue;

            if (debug) {
                Logger2.debug("ListenThread received an object, to notify listeners");
            }

            if(received && mode == 0){
                Class objCls = obj.getClass();
                // For an array result, listeners are notified only if every element is accepted.
                // One rejected message drops the whole batch.
                if (objCls.isArray()) {
                    Object[] messages = (Object[]) obj;
                    Message[] msgs = new Message[messages.length];
                    boolean find = false;

                    // notify only if every message is accepted
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = (Message) messages[i];

                        if(!receivedMsg(msgs[i])){
                            find = true;
                            break;
                        }
                    }

                    if(!find)_session.notifyListeners(msgs);
                }
                else {
                    Message msg = (Message) obj;
                    if (receivedMsg(msg)) _session.notifyListeners(new Message[] {msg});
                }
            }
        }

        // The loop exits only through the IOException break, so exc is non-null here. State 3
        // means the session was closed on purpose, and the thread ends without reporting.
        if (_session._state != 3) {
            ErrorMessage msg = new ErrorMessage(exc);
            msg.setErrorString(exc.getMessage());
            _session.notifyListeners(new Message[] {msg});

            if(mode == 0){
                if(exc instanceof SocketException){
                    String omsg = exc.getMessage();
                    String msg2 = null;

                    if(mode == 0){
                        int pos = omsg.indexOf("socket closed");

                        // A "socket closed" message is logged as info, not as an error.
                        if(pos >= 0){
                            msg2 = "Socket closed during receiving.";
                        }else{
                            Logger2.error(exc);
                            msg2 = null;
                        }
                    }

                    if(msg2 != null){
                        Logger2.info(msg2);
                        if(mode != 0){
                            Logger2.error(exc);
                        }
                    }

                    // Returns so a SocketException is not logged a second time below.
                    return;
                }
            }
            Logger2.error(exc);
        }
    }
}
