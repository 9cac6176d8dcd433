/*
 * Receives the reply carrying a stored rule's ID. A type 20 reply with the expected message ID
 * writes the first returned rule's ID into the shared MutableInt and wakes all threads waiting on
 * the shared lock. An exception sets the holder to -1 and also wakes them, so a waiter can tell
 * failure from success. handleMsg answers 0 for every message.
 */
package com.fenbetix.app.mibbrowser.rules;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MutableInt;

import java.util.Vector;

class RuleIdHandler implements MessageHandler {
   int expectedMsgId;
   MutableInt idHolder;
   Object lock;

   public RuleIdHandler(int expectedMsgId, MutableInt idHolder, Object lock) {
      this.expectedMsgId = expectedMsgId;
      this.lock = lock;
      this.idHolder = idHolder;
   }

   public int handleMsg(byte msgType, int msgId, Object payload) {
      boolean skip = MainFrame.skipChecks;
      int value = msgType;
      if(!skip) {
         if(value == 20) {
            value = this.expectedMsgId;
            if(skip) {
               return value;
            }

            if(value == msgId) {
               Vector rules = (Vector)payload;
               Object monitor = rules;
               if(!skip) {
                  // An empty reply leaves the holder unchanged, but waiters are still notified.
                  if(((Vector)monitor).size() > 0) {
                     this.idHolder.setValue(((Rule)rules.get(0)).getId());
                  }

                  monitor = this.lock;
               }

               // notifyAll needs the lock's monitor, and monitor was reassigned to the lock just
               // above.
               synchronized(monitor) {
                  this.lock.notifyAll();
               }
            }
         }

         value = 0;
      }

      return value;
   }

   public void handleException(Exception exception) {
      this.idHolder.setValue(-1);
      synchronized(this.lock) {
         this.lock.notifyAll();
      }
   }
}
