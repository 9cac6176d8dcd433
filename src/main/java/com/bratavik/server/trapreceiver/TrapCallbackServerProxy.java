package com.bratavik.server.trapreceiver;

import com.bratavik.common.util.callback.CallbackServer;
import com.bratavik.common.util.callback.ICallbackClient;

import org.jboss.system.ServiceMBeanSupport;

/**
 * The trap callback service over the server's TrapCallbackServer: clients registered by the alarm
 * browser's TrapCallbackClient get the notifications the trap receiver sends as it stores traps.
 */
public class TrapCallbackServerProxy extends ServiceMBeanSupport implements TrapCallbackServerProxyMBean {

    private final CallbackServer _server = TrapCallbackServer.getInstance();

    public boolean addClient(ICallbackClient client) {
        return _server.addClient(client);
    }

    public boolean removeClient(ICallbackClient client) {
        return _server.removeClient(client);
    }
}
