/*
 * Reboots or powers off a remote host. getCommandLine looks up the protocol name mapped to the
 * host's protocol key in prMap. An RPC protocol gets a full ishutdown command line built from the
 * host's user, password and name. Telnet and SSH get the bare reboot or poweroff command, and any
 * other protocol gets null.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.performance.RemoteHost;

import java.util.Map;

public class ComputerAction extends RemoteAction{	// poweroff & reboot
	public static final String REBOOT = "reboot";
	public static final String POWER_OFF = "poweroff";
	private String _action;
	public ComputerAction(String action, String hostId, boolean isAlarm){
        super(isAlarm, hostId);
		_action = action;
	}

	/**
	 * @see com.bratavik.common.trapreceiver.RemoteAction#getCommandLine(com.bratavik.common.performance.RemoteHost,Map)
	 */
	@Override
	public String getCommandLine(RemoteHost host, Map prMap) {
		// prMap must contain the host's protocol key; a missing entry makes toString throw
		// NullPointerException.
		String protocol = (prMap.get(host.getProtocol())).toString();
		if (isRPC(protocol)) // RPC
			return buildRpcCommand(host);
		else if (isTelnet(protocol)) // telnet
			return getShutdownCommand();
		else if (isSSH(protocol)) // ssh
			return getShutdownCommand();
		else
			return null;
	}
	/**
	 * 命令格式：
	 * ishutdown -k -u user -p password \\host
	 * ishutdown -r -u user -p password \\host
	 */
    private String buildRpcCommand(RemoteHost host){
    	String hostName = host.getHostName();
    	String user = host.getUser();
    	Object password = host.getValue("password");
    	StringBuffer buf = new StringBuffer();
    	buf.append("ishutdown\" ");
    	// Any action other than "reboot", including null, takes the power-off branch with "-k".
    	if (REBOOT.equals(getAction())){
    		buf.append("-r ");
    		if (AlarmAction.counter != 0)
    			buf.append("-k ");
    	}
    	else
    		buf.append("-k ");
    	buf.append("-u ").append(user);
    	buf.append(" -p ").append(password);
    	buf.append(" \\\\").append(hostName);
    	// The two inserts put the bin directory and then an opening quote in front. For a
    	// poweroff, the result is a quote, the bin directory, ishutdown, a closing quote, then -k
    	// -u user -p password \\host. The quotes keep a bin path containing spaces together as one
    	// token.
    	buf.insert(0, getBinDirectory());
    	buf.insert(0, "\"");
    	return buf.toString();
    }
	/**
	 * ssh or telnet
	 */
	private String getShutdownCommand(){
		if (REBOOT.equals(getAction()))
			return "reboot";
		return "poweroff";
	}
	public void setAction(String action){
		_action = action;
	}
    public String getAction(){
    	return _action;
    }
}
