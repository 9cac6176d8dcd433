/*
 * Collects a Properties reply for one waiting caller. A type 13 message from the expected id
 * merges the received entries into the caller's Properties, with equal keys overwritten, and
 * notifies all threads waiting on the supplied monitor.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger2;

import java.util.Properties;

class PropertiesReplyHandler implements MessageHandler {
   Object _waitObject;
   int _id;
   Properties _prop;

   public PropertiesReplyHandler(int id, Properties prop, Object waitObject) {
      this._id = id;
      this._waitObject = waitObject;
      this._prop = prop;
   }

   @Override
   public int handleMsg(byte msgType, int from, Object data) {
      Logger2[] guard = MonitorRule.getGuardArray();
      if(guard != null) {
         if(msgType == 13 && this._id == from) {
            Properties prop = (Properties)data;
            // The entries are merged before notifying, so a woken waiter sees them once it
            // reacquires the monitor.
            this._prop.putAll(prop);
            synchronized(this._waitObject) {
               this._waitObject.notifyAll();
               return 0;
            }
         }

         return 0;
      } else {
         return msgType;
      }
   }

   @Override
   public void handleException(Exception e) {
      // An exception wakes the waiters without adding any entries.
      synchronized(this._waitObject) {
         this._waitObject.notifyAll();
      }
   }
}
