package com.bratavik.common.trapreceiver;

import com.bratavik.common.performance.RemoteHost;

import java.util.Map;

/**
 * Alarm action that kills a process by name on a remote host: through ikill over RPC, or
 * "pkill" over telnet or SSH.
 */
public class KillProcessAction extends RemoteAction {
    private String _process;

    public KillProcessAction(String remoteHostID, String process, boolean isWhenAlarm) {
        super(isWhenAlarm, remoteHostID);
        _process = process;
    }

    public String getProcess() {
        return _process;
    }

    public void setProcess(String process) {
        _process = process;
    }

    /**
     * "bin/ikill" -u user -p password \\host process (RPC); pkill process (telnet, SSH); null for
     * any other protocol.
     */
    @Override
    public String getCommandLine(RemoteHost host, Map prMap) {
        String protocol = (prMap.get(host.getProtocol())).toString();
        if (isRPC(protocol)) {
            StringBuffer buf = new StringBuffer();
            buf.append("\"").append(getBinDirectory()).append("ikill\" ");
            buf.append("-u ").append(host.getUser());
            buf.append(" -p ").append(host.getValue("password"));
            buf.append(" \\\\").append(host.getHostName());
            buf.append(" ").append(_process);
            return buf.toString();
        } else if (isTelnet(protocol) || isSSH(protocol)) {
            return "pkill " + _process;
        }
        return null;
    }

    public String toString() {
        return "KillProcessAction[" + _process + " on " + getRemoteHostID() + ", alarm=" + isWhenAlarm() + "]";
    }
}
