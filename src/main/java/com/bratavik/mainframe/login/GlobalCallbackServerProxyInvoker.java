package com.bratavik.mainframe.login;

import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.mainframe.util.JNDIClient;

import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * Client side of the server's global callback service: asks it to call a listener method on
 * every connected client except the given one.
 */
public class GlobalCallbackServerProxyInvoker {
    private static RMIAdaptor adaptor;
    private static ObjectName objectName;

    private GlobalCallbackServerProxyInvoker() {
    }

    private static synchronized void checkServer() throws Exception {
        if (adaptor == null) {
            adaptor = JNDIClient.getSingletonRMIAdaptor();
        }
        if (objectName == null) {
            objectName = new ObjectName("nMaster:service=GlobalCallbackServerProxy");
        }
    }

    public static void notifyAllClients(ICallbackClient except, String listenerID, String methodName,
            Class[] parameterTypes, Object[] arguments) throws Exception {
        checkServer();
        String[] signature = { ICallbackClient.class.getName(), String.class.getName(), String.class.getName(),
                Class[].class.getName(), Object[].class.getName() };
        Object[] params = { except, listenerID, methodName, parameterTypes, arguments };
        adaptor.invoke(objectName, "notifyAllClients", params, signature);
    }
}
