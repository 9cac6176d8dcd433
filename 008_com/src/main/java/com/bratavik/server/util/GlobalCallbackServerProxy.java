package com.bratavik.server.util;

import com.bratavik.common.util.callback.CallbackServer;
import com.bratavik.common.util.callback.ICallbackClient;

import org.jboss.system.ServiceMBeanSupport;

/**
 * The global callback service over one CallbackServer: clients connected by Startup's global
 * callback client get the notifications other clients send through GlobalCallbackServerProxyInvoker.
 */
public class GlobalCallbackServerProxy extends ServiceMBeanSupport implements GlobalCallbackServerProxyMBean {

    private final CallbackServer _server = new CallbackServer();

    public boolean addClient(ICallbackClient client) {
        return _server.addClient(client);
    }

    public boolean removeClient(ICallbackClient client) {
        return _server.removeClient(client);
    }

    public void notifyAllClients(ICallbackClient except, String listenerID, String methodName, Class[] parameterTypes,
            Object[] arguments) {
        _server.notifyAllClients(except, listenerID, methodName, parameterTypes, arguments);
    }
}
