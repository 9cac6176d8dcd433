package com.bratavik.server.util;

import com.bratavik.common.util.LockResponse;
import com.bratavik.common.util.RemoteTarget;
import com.bratavik.common.util.callback.ICallbackClient;

/**
 * Management interface of the SystemStatus service: the server's state as the clients and web pages show it.
 */
public interface SystemStatusMBean extends org.jboss.system.ServiceMBean {
    LockResponse lockEditMode(ICallbackClient callbackClient);

    String getIpAddress();

    String getPortNum();

    void setIpAddress(String s);

    void setPortNum(String s);

    String[] getServerIpAddresses();

    boolean isReachable(String ipAddress);

    void ping(RemoteTarget target) throws Exception;

    void traceRoute(RemoteTarget target) throws Exception;

    boolean reportError(String errorMessage);
}
