/*
 * Background thread that keeps reading from a session and passes each received message, or batch
 * of messages, to the session's listeners. Each message first goes through receivedMsg, which here
 * always accepts; a rejection drops that message or the whole batch. A receive IOException ends
 * the thread, after reporting it to listeners as an ErrorResponse unless the session state is 3. A
 * daemon Timer can run a ResendTask at a fixed period.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Timer;

public class ListenThread extends Thread {
    protected AbstractSession _session;
    /**
     * Daemon timer, so it does not keep the JVM alive.
     */
    protected Timer _asyncTimer = new Timer(true);
    protected Hashtable _pendingRequests = new Hashtable();
    protected ResendTask _task = new ResendTask(this);
    protected boolean _isTimerRunning = false;

    public ListenThread(AbstractSession session) {
        this._session = session;
    }

    protected void resend(Object pdu) {
    }

    protected boolean receivedMsg(Message msg) {
        return true;
    }

    public void stopTimer() {
        this._asyncTimer.cancel();
    }

    public void setTimeoutForAsyncRequests(int timeout) {
        // A cancelled Timer cannot take new tasks and a TimerTask cannot be scheduled twice, so
        // both are recreated; the first run is immediate and the period is timeout milliseconds,
        // which must be positive.
        this._asyncTimer.cancel();
        this._asyncTimer = new Timer(true);
        this._task = new ResendTask(this);
        this._asyncTimer.scheduleAtFixedRate(this._task, 0L, timeout);
        this._isTimerRunning = true;
    }

    public void run() {
        Logger2.debug("ListenThread started......");

        while (true) {
            try {
                Object msgObj = null;

                try {
                    msgObj = this._session.receiveObject();
                } catch (SnmpException e) {
                    // An SnmpException skips this read and the loop waits for the next object.
                    continue;
                }

                if (msgObj != null) {
                    Logger2.debug("ListenThread received an object, to notify listeners");
                    if (msgObj.getClass().isArray()) {
                        Object[] msgs = (Object[]) msgObj;
                        Message[] msgs_ = new Message[msgs.length];
                        boolean hasResend = false;

                        for (int i = 0; i < msgs_.length; ++i) {
                            msgs_[i] = (Message) msgs[i];
                            // One rejected element stops the loop and suppresses notification for
                            // all elements, including those already accepted.
                            if (!this.receivedMsg(msgs_[i])) {
                                hasResend = true;
                                break;
                            }
                        }

                        if (!hasResend) {
                            this._session.notifyListeners(msgs_);
                        }
                    } else {
                        Message msg = (Message) msgObj;
                        if (this.receivedMsg(msg)) {
                            this._session.notifyListeners(new Message[]{msg});
                        }
                    }
                }
            } catch (IOException e) {
                // When the state is 3, as after close, the thread ends without notifying listeners
                // or logging.
                if (this._session._state != 3) {
                    ErrorResponse resp = new ErrorResponse(e);
                    resp.setErrorString(e.getMessage());
                    this._session.notifyListeners(new Message[]{resp});
                    if (e instanceof SocketException) {
                        String msg = e.getMessage();
                        // A closed-socket message is logged at info level instead of as an error.
                        if (msg.indexOf("socket closed") >= 0) {
                            msg = "Socket closed during receiving.";
                            Logger2.info(msg);
                        } else {
                            Logger2.error(e);
                        }

                        return;
                    }

                    Logger2.error(e);
                }
                // A receive failure ends the listening thread
                return;
            }
        }
    }
}
