/*
 * Carries one received datagram from a TrapReceiver to its process method, optionally moving onto
 * the receiver's thread pool first. When the pool allows more than one thread, the first run
 * resubmits this same task and returns. The second run, marked by _toExecute, processes the packet
 * with a fresh UdpTransport over the receiver's socket.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.net.InetAddress;

class PacketTask implements Runnable {
   byte[] _bytes;
   int _length;
   InetAddress _address;
   int _port;
   /**
    * Stays false until the task is handed to the pool, so the pooled run does not submit it again.
    */
   boolean _toExecute;

   final TrapReceiver receiver;

   public PacketTask(TrapReceiver trapReceiver, byte[] bytes, int length, InetAddress address, int port) {
      this.receiver = trapReceiver;
      this._toExecute = false;
      this._bytes = bytes;
      this._length = length;
      this._address = address;
      this._port = port;
   }

   @Override // java.lang.Runnable
   public void run() {
      Logger2[] sentinel = PduBase.getSentinel();
      int maximumPoolSize = this.receiver._pooledExecutor.getMaximumPoolSize();
      if (sentinel != null) {
         if (maximumPoolSize > 1 && !this._toExecute) {
            // First pass: hand the packet over to the thread pool, which runs this task again
            this._toExecute = true;
            try {
               this.receiver._pooledExecutor.execute(this);
            } catch (Exception e) {
            }
            return;
         }
         // The variable is reused for the log level; a level of 0 triggers the hex dump below.
         maximumPoolSize = Logger2.getLevelInt();
      }
      if (maximumPoolSize == 0) {
         Logger2.hexDump(this._bytes);
      }
      this.receiver.process(this._bytes, this._length, this._address, this._port, new UdpTransport(this.receiver._socket));
   }
}
