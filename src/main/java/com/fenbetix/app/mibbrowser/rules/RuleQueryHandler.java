/*
 * Collects the rules returned by a query. A type 22 reply whose message ID matches appends all
 * returned rules to the shared results Vector and wakes every thread waiting on the shared lock.
 * On an exception it only notifies and leaves results untouched, so a waiter cannot tell a failure
 * from an empty reply. handleMsg answers 0 for every message.
 */
package com.fenbetix.app.mibbrowser.rules;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.server.MessageHandler;

import java.util.Vector;

class RuleQueryHandler implements MessageHandler {
   int expectedMsgId;
   Vector results;
   Object lock;

   public RuleQueryHandler(int expectedMsgId, Vector results, Object lock) {
      this.expectedMsgId = expectedMsgId;
      this.lock = lock;
      this.results = results;
   }

   public int handleMsg(byte msgType, int msgId, Object payload) {
      boolean skip = MainFrame.skipChecks;
      int value = msgType;
      if(!skip) {
         if(value == 22) {
            value = this.expectedMsgId;
            if(skip) {
               return value;
            }

            if(value == msgId) {
               Vector rules = (Vector)payload;
               Object monitor = rules;
               if(!skip) {
                  if(((Vector)monitor).size() > 0) {
                     // addAll appends to whatever the Vector already holds, so the caller's Vector
                     // must start empty for the results to be only this reply's rules.
                     this.results.addAll(rules);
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
      synchronized(this.lock) {
         this.lock.notifyAll();
      }
   }
}
