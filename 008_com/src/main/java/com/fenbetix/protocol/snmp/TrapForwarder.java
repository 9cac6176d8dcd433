/*
 * A thread that receives SNMP messages on a UDP transport opened for proxyId and passes them to
 * Clock's static dispatch methods along with listener. run returns at once if the static
 * activeProxies registry already holds this id, so one forwarder serves each id. handleMsg routes
 * type -92 to dispatchTrap and type -89 to dispatchNotification and ignores other types. It logs
 * any exception instead of rethrowing it.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.MessageListener;
import com.fenbetix.util.Logger;
import com.fenbetix.util.ProxyRegistry;

class TrapForwarder extends Thread
        implements MessageListener {
    /**
     * Static, so it is shared by every forwarder in the process.
     */
    static ProxyRegistry activeProxies = new ProxyRegistry();
    int proxyId;
    SnmpConfigBase listener;
    Clock trapDispatcher;

    public TrapForwarder(int proxyId, Clock trapDispatcher, SnmpConfigBase listener) {
        this.trapDispatcher = trapDispatcher;
        this.proxyId = proxyId;
        this.listener = listener;
    }

    @Override
    public void handleMsg(Object source, Message message)
    {
        try {
            if (Logger.getLevel() == 0) {
                Logger.debug((Object) ("TrapProxy received a trap:\n" + message));
            }
            // A message that isn't an SnmpDataType fails this cast; the exception is caught and
            // logged below.
            SnmpDataType data = (SnmpDataType)message;
            if (data.getType() == -92) {
                TrapPdu trap = (TrapPdu)data;
                Clock dispatcher = this.trapDispatcher;
                Clock.dispatchTrap(trap, this.listener);
                if (!SnmpPdu2.breakAfterFirst) return;
            }
            if (data.getType() == -89) {
                TrapNotification notification = (TrapNotification)data;
                Clock dispatcher = this.trapDispatcher;
                Clock.dispatchNotification(notification, this.listener);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void run() {
        try {
            if (activeProxies.get(this.proxyId) != null) return;

            UdpSnmpTransport transport = new UdpSnmpTransport(this.proxyId);
            // The id is recorded only after the transport is built, so a failing constructor
            // leaves it free for a later attempt.
            activeProxies.put(this.proxyId, "" + this.proxyId);
            // The listener is set before the receive loop starts, so no message arrives without a
            // handler.
            transport.setListener(this);
            transport.receiveLoop();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
