package com.bratavik.common.trapreceiver;

import com.bratavik.common.performance.RemoteHost;

import java.util.Map;

/**
 * Alarm action that starts, stops or restarts a service on a remote host: through iservice over
 * RPC, or the "service" command over telnet or SSH.
 */
public class ServiceAction extends RemoteAction {
    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String RESTART = "restart";

    private String _action;
    private String _service;

    public ServiceAction(String action, String remoteHostID, String service, boolean isWhenAlarm) {
        super(isWhenAlarm, remoteHostID);
        _action = action;
        _service = service;
    }

    public String getAction() {
        return _action;
    }

    public void setAction(String action) {
        _action = action;
    }

    public String getService() {
        return _service;
    }

    public void setService(String service) {
        _service = service;
    }

    /**
     * "bin/iservice" -action -u user -p password \\host service (RPC); service name action
     * (telnet, SSH); null for any other protocol.
     */
    @Override
    public String getCommandLine(RemoteHost host, Map prMap) {
        String protocol = (prMap.get(host.getProtocol())).toString();
        if (isRPC(protocol)) {
            StringBuffer buf = new StringBuffer();
            buf.append("\"").append(getBinDirectory()).append("iservice\" ");
            buf.append("-").append(_action);
            buf.append(" -u ").append(host.getUser());
            buf.append(" -p ").append(host.getValue("password"));
            buf.append(" \\\\").append(host.getHostName());
            buf.append(" ").append(_service);
            return buf.toString();
        } else if (isTelnet(protocol) || isSSH(protocol)) {
            return "service " + _service + " " + _action;
        }
        return null;
    }

    public String toString() {
        return "ServiceAction[" + _action + " " + _service + " on " + getRemoteHostID() + ", alarm=" + isWhenAlarm() + "]";
    }
}
