package com.bratavik.server.util;

import com.bratavik.common.util.callback.CallbackServer;
import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.server.login.GlobalCallbackServer;

import org.jboss.system.ServiceMBeanSupport;

/**
 * The global callback service over the server's GlobalCallbackServer: clients connected by Startup's global
 * callback client get the notifications other clients send through GlobalCallbackServerProxyInvoker.
 */
public class GlobalCallbackServerProxy extends ServiceMBeanSupport implements GlobalCallbackServerProxyMBean {

    private final CallbackServer _server = GlobalCallbackServer.getInstance();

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
