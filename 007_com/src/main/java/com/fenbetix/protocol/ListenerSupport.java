/*
 * Keeps an array of message listeners and delivers messages to them, guarding the array with a
 * private lock object. addListener and removeListener end by storing a new array sized to the live
 * entries, so dispatchMessages holds the lock only to copy the array and calls listeners outside
 * it. A listener may therefore add or remove listeners while handling a message, and the change
 * takes effect from the next dispatch.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.Logger;
import com.bratavik.server.msp.Command;

public class ListenerSupport {
  private Object lock = new Object();

  /**
   * Array of listeners.
   */
  protected MessageListener[] listeners = null;
  public static boolean breakFlag;

  /**
   * Compared by identity, so the same object is stored once while an equal but distinct object is
   * added again.
   */
  public void addListener(MessageListener listener) {
    boolean b = breakFlag;
    synchronized (lock) {
      if (listeners == null) {
        listeners = new MessageListener[1];
        listeners[0] = listener;
        return;
      }

      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] == listener) {
          // already added
          return;
        }

        if (b)
          break;
      }

      // need to expand the array
      int len = listeners.length;
      MessageListener[] newlist = new MessageListener[len + 1];
      System.arraycopy(listeners, 0, newlist, 0, len);
      newlist[len] = listener;
      listeners = newlist;
    }
  }

  /**
   * Nulls out matching slots in the current array, then counts and copies the remaining entries
   * into a new array; removing the last listener leaves an empty array, not null.
   */
  public void removeListener(MessageListener listener) {
    boolean b = breakFlag;
    synchronized (lock) {
      if (listeners == null)
        return;

      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] == listener) {
          listeners[i] = null;
        }
        if (b) {
          ++Command.count;
          break;
        }
      }

      // need to shrink the array
      int len = 0;
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] != null)
          len++;
        if (b)
          break;
      }
      MessageListener[] newlist = new MessageListener[len];
      int offset = 0;
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] != null) {
          newlist[offset++] = listeners[i];
        }
        if (b)
          break;
      }
      listeners = newlist;
    }
  }

  protected boolean hasListeners() {
    synchronized (lock) {
      return (listeners != null && listeners.length > 0);
    }
  }

  public void dispatchMessage(Message2 message) {
    dispatchMessages(new Message2[] { message });
  }

  /**
   * Each listener receives all messages in order before the next listener starts; an exception
   * from one handleMsg call is logged and delivery continues.
   */
  public void dispatchMessages(Message2[] messages) {
    boolean b = breakFlag;
    MessageListener[] listensCopy = null;

    synchronized (lock) {
      // Before any listener has been added, messages are dropped without notice.
      if (listeners == null)
        return;

      listensCopy = new MessageListener[listeners.length];
      System.arraycopy(listeners, 0, listensCopy, 0, listeners.length);
    }

    if (listensCopy != null) {
      for (int i = 0; i < listensCopy.length; i++) {
        for (int m = 0; m < messages.length; m++) {
          try {
            listensCopy[i].handleMsg(this, messages[m]);
          } catch (Exception ignore) {
            Logger.error(ignore);
          }
          if (b)
            break;
        }
        if (b)
          break;
      }
    }

  }

}
