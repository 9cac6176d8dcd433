package com.bratavik.common.trapreceiver;

import com.bratavik.common.performance.RemoteHost;

import java.util.Map;

/**
 * Alarm action that runs a command on a remote host: through iexec over RPC, or as the command
 * itself over telnet or SSH.
 */
public class RemoteCommandAction extends RemoteAction {
    private String _command;

    public RemoteCommandAction(String remoteHostID, String command, boolean isWhenAlarm) {
        super(isWhenAlarm, remoteHostID);
        _command = command;
    }

    public String getCommand() {
        return _command;
    }

    public void setCommand(String command) {
        _command = command;
    }

    /**
     * "bin/iexec" -u user -p password \\host command (RPC); the command itself (telnet, SSH);
     * null for any other protocol.
     */
    @Override
    public String getCommandLine(RemoteHost host, Map prMap) {
        String protocol = (prMap.get(host.getProtocol())).toString();
        if (isRPC(protocol)) {
            StringBuffer buf = new StringBuffer();
            buf.append("\"").append(getBinDirectory()).append("iexec\" ");
            buf.append("-u ").append(host.getUser());
            buf.append(" -p ").append(host.getValue("password"));
            buf.append(" \\\\").append(host.getHostName());
            buf.append(" ").append(_command);
            return buf.toString();
        } else if (isTelnet(protocol) || isSSH(protocol)) {
            return _command;
        }
        return null;
    }

    public String toString() {
        return "RemoteCommandAction[" + getRemoteHostID() + ", " + _command + ", alarm=" + isWhenAlarm() + "]";
    }
}
