/*
 * Collects a list reply for one waiting caller. A message of type 15 from the peer with the given
 * id appends the received list to the caller's list, then wakes every thread waiting on the shared
 * monitor object.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;

class ListReplyHandler implements MessageHandler {
   Object _waitObject;
   int _id;
   ArrayList _prop;

   public ListReplyHandler(int id, ArrayList prop, Object waitObject) {
      this._id = id;
      this._waitObject = waitObject;
      this._prop = prop;
   }

   @Override
   public int handleMsg(byte msgType, int from, Object data) {
      Logger2[] guard = MonitorRule.getGuardArray();
      if(guard != null) {
         if(msgType == 15 && this._id == from) {
            ArrayList prop = (ArrayList)data;
            this._prop.addAll(prop);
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
      // Failures also wake the waiters, so a caller blocked on the wait object is not left
      // waiting, though its list stays unchanged.
      synchronized(this._waitObject) {
         this._waitObject.notifyAll();
      }
   }
}
