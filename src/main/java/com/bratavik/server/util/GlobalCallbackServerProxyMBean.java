package com.bratavik.server.util;

import com.bratavik.common.util.callback.ICallbackClient;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

/**
 * The global callback service: desktop clients register their callback client here and have
 * the server call a listener method on all the others.
 */
public interface GlobalCallbackServerProxyMBean extends ServiceMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=GlobalCallbackServerProxy");

    boolean addClient(ICallbackClient client);

    boolean removeClient(ICallbackClient client);

    void notifyAllClients(ICallbackClient except, String listenerID, String methodName, Class[] parameterTypes,
            Object[] arguments);
}
