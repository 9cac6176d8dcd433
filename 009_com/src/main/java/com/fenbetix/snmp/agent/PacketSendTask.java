/*
 * Carries one received datagram to its TrapReceiver for processing. When PduBase.isEnabled() is
 * true and the pool allows more than one thread, the first run resubmits this same task to the
 * receiver's pooled executor and returns. The pooled rerun then logs and processes the bytes.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import java.net.InetAddress;

import com.fenbetix.util.Logger2;

class PacketSendTask implements Runnable {
    InetAddress _address;
    int _port;
    byte[] _bytes;
    int _length;
    final TrapReceiver receiver;
    /**
     * Marks that the task has been handed to the pool. It is set before execute so the pooled
     * rerun processes the packet instead of resubmitting itself.
     */
    boolean _toExecute;

    public PacketSendTask(TrapReceiver trapReceiver, byte[] _bytes, int _length, InetAddress _address, int _port) {
        super();
        this.receiver = trapReceiver;
        this._toExecute = false;
        this._bytes = _bytes;
        this._length = _length;
        this._address = _address;
        this._port = _port;
    }

    @Override
    public void run() {
        boolean b = PduBase.isEnabled();
        final int maximumPoolSize = this.receiver._pooledExecutor.getMaximumPoolSize();
        int level = maximumPoolSize;
        if (b) {
            // On the first run with a real pool, hand the work over to a pooled thread
            if (maximumPoolSize > 1 && !this._toExecute) {
                this._toExecute = true;
                try {
                    this.receiver._pooledExecutor.execute(this);
                } catch (Exception ex) {}
                return;
            }
            level = Logger2.getLevelInt();
        }
        // When enabled, a logger level of 0 hex-dumps the whole buffer before processing.
        if (level == 0) {
            Logger2.hexDump(this._bytes);
        }
        this.receiver.process(this._bytes, this._length, this._address, this._port, new StringList(this.receiver._socket));
    }
}
