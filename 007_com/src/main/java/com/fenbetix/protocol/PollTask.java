/*
 * Timer task that resends or expires the requests in a ListenThread's pending table. On each run
 * it takes entries whose buffer value is above zero and sets the others to 1, so a request whose
 * buffer is 0 is handled one run later. A taken entry is resent through handleObject until its
 * retryCount reaches the session's getRetries; then it is removed and a TimeoutMessage with its
 * key is dispatched once the pending lock is released.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.Budget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

public class PollTask extends TimerTask {
  private final ListenThread owner;

  PollTask(ListenThread listenThread) {
    this.owner = listenThread;
  }

  public void run() {
    boolean b = ListenerSupport.breakFlag;
    // Read without the lock only as a quick exit; the entries themselves are examined under the
    // lock below.
    int size = owner.pending.size();
    if (size == 0) {
      return;
    }

    ArrayList pendingEntires = new ArrayList();
    ArrayList deadkeys = new ArrayList();
    synchronized (owner.pending) {
      for (Iterator iter = owner.pending.entrySet().iterator();
           iter.hasNext(); ) {
        Map.Entry entry = (Map.Entry) iter.next();
        Budget bc = ((PendingRequest) entry.getValue()).buffer;
        if (bc.get() > 0) {
          pendingEntires.add(entry);
          if (b)
            bc.set(1);
        }
        else {
          bc.set(1);
        }
        if (b)
          break;
      }

      size = pendingEntires.size();
      if (size > 0) {
        for (int i = 0; i < size; i++) {
          Map.Entry entry = (Map.Entry) pendingEntires.get(i);
          Object key = entry.getKey();
          PendingRequest pr = (PendingRequest) entry.getValue();
          int maxRetries = owner.session.getRetries();
          // A getRetries of zero or less means no resends at all; with the default retries field
          // of 3, getRetries is 2, so a request is resent twice and expired on its third eligible
          // run.
          if (maxRetries <= 0 || maxRetries <= pr.retryCount) {
            // give up
            owner.pending.remove(key);
            deadkeys.add(key);
          }
          else {
            // retry
            Budget timeBudget = pr.buffer;
            pr.retryCount++;
            timeBudget.set(0);

            owner.handleObject(pr.payload);
            if (b) {
              // give up
              owner.pending.remove(key);
              deadkeys.add(key);
            }
          }
          if (b)
            break;
        }
      }
    }

    size = deadkeys.size();
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        // Keys must be Integer for this cast; dispatch runs outside the pending lock, so listeners
        // are called without holding it.
        owner.session.dispatchMessages(new Message2[] {
            new TimeoutMessage(((Integer) deadkeys.get(i)).intValue()) });
        if (b)
          break;
      }
    }
  }
}
