/*
 * Carries one received datagram (bytes, length, sender address and port) to TrapListener.process,
 * either on the calling thread or, when the listener's executor allows more than one thread, on a
 * pool thread it resubmits itself to.
 */
package com.fenbetix.snmp;

import java.net.InetAddress;
import com.fenbetix.util.Logger2;

class PacketTask implements Runnable {
    byte[] _bytes;
    int _length;
    InetAddress _address;
    int _port;
    /**
     * Set once the task is handed to the pool, so the pooled run processes the packet instead of
     * resubmitting it.
     */
    boolean _toExecute;
    final TrapListener listener;

    public PacketTask(TrapListener listener, byte[] bytes, int length, InetAddress address, int port) {
        this.listener = listener;
        this._toExecute = false;
        this._bytes = bytes;
        this._length = length;
        this._address = address;
        this._port = port;
    }

    @Override
    public void run() {
        String guard = PduBase.getGuard();
        int level = this.listener._pooledExecutor.getMaximumPoolSize();
        if (guard == null) {
            if (level > 1 && !this._toExecute) {
                // With a real pool the first run only hands this task over; the pooled run does the work.
                this._toExecute = true;
                // If the executor refuses the task, the exception is swallowed and this packet is
                // never processed.
                try {
                    this.listener._pooledExecutor.execute(this);
                }
                catch (Exception e) {
                }
                return;
            }
            // From here level is the log level; 0 adds a hex dump of the whole _bytes array.
            level = Logger2.getLevelInt();
        }
        if (level == 0) {
            Logger2.hexDump(this._bytes);
        }
        this.listener.process(this._bytes, this._length, this._address, this._port, new UdpTransport(this.listener._socket));
    }
}
