/*
 * Runs a session's receive loop on its own thread and passes what arrives to the session's
 * listeners, and owns a daemon Timer that runs PollTask over the pending table. pending maps
 * Integer keys to PendingRequest entries that PollTask resends through handleObject or expires as
 * TimeoutMessage. acceptMessage and handleObject are hooks for subclasses; here every message is
 * accepted and handleObject does nothing.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Timer;

public class ListenThread extends Thread {
  protected AbstractSession session;
  /**
   * Daemon timer, so it never keeps the JVM alive; stopPolling cancels it and startPolling
   * replaces it.
   */
  protected Timer timer = new Timer(true);

  /*
   * Pending requests, keyed by Integer.
   */
  protected Hashtable pending = new Hashtable();
  protected PollTask pollTask = new PollTask(this);
  protected boolean polling = false;

  public ListenThread() {
    setName("ListenThread");
  }

  protected void handleObject(Object last) {
  }

  protected boolean acceptMessage(Message2 msg) {
    return true;
  }

  public ListenThread(AbstractSession session) {
    this.session = session;
  }

  public void stopPolling() {
    timer.cancel();
  }

  /**
   * A cancelled Timer cannot be reused, so a new one is made, and a TimerTask can be scheduled
   * only once, so a new pollTask is made too. The first run is immediate, and interval is in
   * milliseconds.
   */
  public void startPolling(int interval) {
    timer.cancel();
    timer = new Timer(true);
    pollTask = new PollTask(this);
    timer.scheduleAtFixedRate(pollTask, 0, interval);
    polling = true;
  }

  public void run() {
    boolean b = AbstractSession.breakFlag;

    Object last;
    IOException exception = null;
    Logger.debug("ListenThread started......");
    try {
      for (;;) {
        last = null;

        try {
          // Blocks in the subclass receive; an IOException other than TimeoutException leaves the
          // loop and goes to the error path below.
          last = session.receive();
        }
        catch (TimeoutException netTimeout) {
          // nothing to do
        }
        if (last != null || b) {
          Logger.debug("ListenThread received an object, to notify listeners");
          boolean discard = false;
          // An array result is one batch of Message2; if any element is rejected, the whole batch
          // is dropped rather than dispatching only the accepted ones.
          if (last.getClass().isArray()) {
            Object[] objArray = (Object[]) last;
            Message2[] messages = new Message2[objArray.length];
            for (int j = 0; j < messages.length; j++) {
              messages[j] = (Message2) objArray[j];
              if (!acceptMessage(messages[j])) {
                discard = true;
                if (!b)
                  break;
              }
              if (b)
                break;
            }
            if (!discard) {
              session.dispatchMessages(messages);
            }
            if (!b)
              continue;
          }
          Message2 msg = (Message2) last;
          if (acceptMessage(msg)) {
            session.dispatchMessages(new Message2[] { msg });
          }
          else {
            continue; // this message is rejected.
          }
        }
      }
    }
    catch (IOException e) {
      exception = e;
    }

    // After close has set state 3, the thread ends quietly; otherwise listeners receive an
    // ErrorMessage carrying the exception before it is logged.
    if (session.state != 3) {
      ErrorMessage emsg = new ErrorMessage(exception);
      emsg.setMessage(exception.getMessage());
      session.dispatchMessages(new Message2[] { emsg });
      if (exception instanceof SocketException) {
        // A SocketException whose text contains "socket closed" is logged only at info level, and
        // the thread returns without the general error log below.
        if (exception.getMessage().indexOf("socket closed") >= 0) {
          Logger.info("Socket closed during receiving.");
          if (b) {
            Logger.error(exception);
          }
        }
        else {
          Logger.error(exception);
        }
        if (!b)
          return;
      }
      Logger.error(exception);
    }

  }
}
