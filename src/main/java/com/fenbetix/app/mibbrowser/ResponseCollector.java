/*
 * Gathers the items carried by messages with one request id and wakes the threads waiting on the
 * shared wait object when such a message arrives or an exception is reported. Items pile up across
 * messages. Outside application mode no message is examined and its type is returned instead of 0.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

import java.util.ArrayList;

class ResponseCollector implements MessageHandler {
  int _id;
  Object _waitObject;
  ArrayList _items = new ArrayList();

  public ResponseCollector(int id, Object waitObject) {
    _id = id;
    _waitObject = waitObject;
  }

   @Override
   public int handleMsg(final byte msgType, final int id,
                         final Object msgObj) {
    if(BuildMode.isProtocolApplicationMode() == 0){
      return msgType;
    }
    switch(msgType){
      // message type 30 carries the list of collected items
      case 30:
        if ( _id == id ){
          ArrayList items = (ArrayList)msgObj;
          // Waiters are woken even when the list is null or empty.
          if ( null != items && items.size() > 0 ){
            _items.addAll(items);
          }
          synchronized( _waitObject ){
            _waitObject.notifyAll();
          }
        }
        break;
    }
    return 0;
  }

  public ArrayList getItems() {
    return _items;
  }

   @Override
   public void handleException(Exception ex) {
    synchronized( _waitObject ){
      _waitObject.notifyAll();
    }
  }
}
