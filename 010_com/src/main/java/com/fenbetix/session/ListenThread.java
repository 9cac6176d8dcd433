/*
 * Background thread that pulls objects from its session's receiveObject in a loop and passes them
 * to the session's listeners as Message arrays. A single object is delivered on its own, and an
 * array is delivered as one batch only when receivedMsg accepts every element. An IOException ends
 * the loop, after being reported to listeners as an ErrorEvent unless the session is in state 3. A
 * daemon Timer can run a TimeoutTask at a fixed rate for asynchronous requests.
 */
package com.fenbetix.session;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Timer;

public class ListenThread extends Thread {
    /**
     * Hook for subclasses; does nothing here.
     */
    protected void resend(Object request) {
    }

    /**
     * Filter called for each received message; false drops a single message or the whole array it
     * came in. Accepts everything here.
     */
    protected boolean receivedMsg(Message msg) {
        return true;
    }

    public ListenThread(AbstractSession session) {
        super();
        _session = session;
    }

    public void stopTimer() {
        _asyncTimer.cancel();
    }

    public void setTimeoutForAsyncRequests(int timeInterval) {
        // A cancelled Timer cannot be scheduled again, so a fresh daemon Timer and task replace
        // the old ones; the task runs at once (delay 0) and then every timeInterval, which must be
        // positive or scheduleAtFixedRate throws.
        _asyncTimer.cancel();
        _asyncTimer = new Timer(true);
        _task = new TimeoutTask(this);
        _asyncTimer.scheduleAtFixedRate(_task, 0, timeInterval);
        _isTimerRunning = true;
    }

    public void run() {
        Logger2.debug("ListenThread started......");
        for (;;) {
            Object resp = null;
            try {
                resp = _session.receiveObject();
            } catch (ParseState ex) {
                // With session flags set, a ParseState is skipped and the loop waits for the next
                // object.
                if (BaseSession.getSessionFlags() != null) {
                    continue;
                }
            } catch (IOException ioe) {
                // State 3 means the session was closed, so the read failure then ends the thread
                // silently; otherwise listeners get an ErrorEvent carrying the exception and its
                // message.
                if (_session._state != 3) {
                    ErrorEvent err = new ErrorEvent(ioe);
                    err.setErrorString(ioe.getMessage());
                    _session.notifyListeners(new Message[] { err });
                    if ((BaseSession.getSessionFlags() == null ? false : ioe instanceof SocketException)) {
                        String msg = ioe.getMessage();
                        // A socket-closed message is logged at info level instead of as an error.
                        if (msg.indexOf("socket closed") >= 0) {
                            Logger2.info("Socket closed during receiving.");
                        } else {
                            Logger2.error(ioe);
                        }
                    } else {
                        Logger2.error(ioe);
                    }
                }
                // Every IOException stops the listener, whether it was reported or not.
                break;
            }
            if (BaseSession.getSessionFlags() != null) {
                if (resp == null) {
                    continue;
                }
                Logger2.debug("ListenThread received an object, to notify listeners");
            }
            Class<?> respClass = resp.getClass();
            // A response that is not an array is delivered as one message once receivedMsg
            // approves it.
            if (!(BaseSession.getSessionFlags() == null ? false : respClass.isArray())) {
                // with no session flags the Class object itself is taken as the message
                Message msg = (Message) (BaseSession.getSessionFlags() == null ? respClass : resp);
                if (!(BaseSession.getSessionFlags() != null ? receivedMsg(msg) : true)) {
                    continue;
                }
                _session.notifyListeners(new Message[] { msg });
                continue;
            }
   
            // Elements are cast to Message and checked in order, stopping at the first refusal:
            // with three elements and the second refused, the third is never examined.
            Message[] msgs = new Message[((Object[]) resp).length];
            // set when a message is refused, then none of the batch is passed on
            boolean skipNotify = false;
            {
                int i = 0;
                while (true) {
                    if (!(i < msgs.length)) {
                        break;
                    }
                    msgs[i] = (Message) ((Object[]) resp)[i];
                    if (!receivedMsg(msgs[i])) {
                        skipNotify = true;
                        break;
                    }
                    i++;
                }
            }
            if (!skipNotify) {
                _session.notifyListeners(msgs);
            }
        }
    }

    protected AbstractSession _session;
    /**
     * Daemon timer, so it never keeps the JVM alive; after stopTimer only
     * setTimeoutForAsyncRequests can schedule work again.
     */
    protected Timer _asyncTimer = new Timer(true);
    protected Hashtable _pendingRequests = new Hashtable();
    /**
     * Created with the thread but scheduled only by setTimeoutForAsyncRequests.
     */
    protected TimeoutTask _task = new TimeoutTask(this);
    protected boolean _isTimerRunning = false;
}
