package com.bratavik.server.trapreceiver;

import com.bratavik.common.util.callback.ICallbackClient;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

/**
 * The trap callback service: the alarm browsers register their callback client here and get the
 * traps the server receives, and their acknowledgements, clears and severity changes.
 */
public interface TrapCallbackServerProxyMBean extends ServiceMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=TrapCallbackServer");

    boolean addClient(ICallbackClient client);

    boolean removeClient(ICallbackClient client);
}
