/*
 * Serves as a JBoss MBean service that holds the state behind the administration edit lock and
 * offers network helpers to remote callers. lockEditMode first checks whether a Discovery run is
 * active. If one is, the caller is refused and given the user details held in static fields, which
 * setDiscoveryClientInfo can also fill. Otherwise the caller becomes the current client and its
 * own details overwrite those fields. All of this state is static, so every instance of the class
 * shares it.
 */
package com.bratavik.server.util;

import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.LockResponse;
import com.bratavik.common.util.ProcessOutputReader;
import com.bratavik.common.util.RemoteTarget;
import com.bratavik.common.util.callback.CallbackClient;
import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.server.discovery.ActiveDeviceChecker;
import com.bratavik.server.discovery.Discovery;
import com.bratavik.server.discovery.DiscoveryStatus;

import java.io.IOException;
import java.util.List;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;

/**
 * Lock Manager for Edit Mode of Administration.
 * 
 */
public class SystemStatus extends ServiceMBeanSupport implements SystemStatusMBean {

	private static final Logger _logger = Logger.getLogger(SystemStatus.class.getName());
	/**
	 * Set once by the static block and left null if building the CallbackClient throws;
	 * lockEditMode compares the discovery's client against it by identity.
	 */
	public static ICallbackClient VIRTUALCLIENT = null;

	/**
	 * Last client granted the lock; only lockEditMode assigns it, and nothing in this class clears
	 * it.
	 */
	private static ICallbackClient _currentClient = null;

	private static String _ipAddress;
	private static String _portNum;

	static {
		SnmpUtil.loadMib2();
        try {
        	VIRTUALCLIENT = new CallbackClient(61107);
        }
        catch (Exception ex) {
        	// The exception is logged and swallowed so class loading still completes, leaving
        	// VIRTUALCLIENT null.
        	_logger.error("static", ex);
        }
    }

	/**
	 * Details of whoever last took the lock or started discovery; written by loadUserInfo and
	 * setDiscoveryClientInfo, read back into refusals by copyUserInfo.
	 */
	private static String _currentUserName;
	private static String _currentUserHostName;
	private static String _currentUserIP;
	
	/**
	 * Returns code 0 when the lock is granted and -1 while discovery runs, together with the
	 * recorded user's name, host and IP. When the discovery belongs to VIRTUALCLIENT and
	 * BootFinder.fallbackLevel is 0, it returns -3 with no user details. With any other fallback
	 * level that case falls through to -1.
	 */
	@Override
	public synchronized LockResponse lockEditMode(ICallbackClient callbackClient) {
		LockResponse response = new LockResponse();

		if (isDiscovering()) {
			ICallbackClient client = Discovery.getInstance().getCallbackClient();
			if (client == VIRTUALCLIENT) {
	    		response.setErrorCode(-3);
	    		if (BootFinder.fallbackLevel == 0){
	    			return response;
	    		}
			}
			response.setErrorCode(-1);
			copyUserInfo(client, response);
			return response;
		}
		// Granting replaces any previous holder without checking it.
		_currentClient = callbackClient;
		
		loadUserInfo(callbackClient);

		response.setErrorCode(0);
		return response;
	}

	public static boolean isDiscovering() {
		DiscoveryStatus status = Discovery.getInstance().getStatus();
		// A missing status counts as not discovering, the same as an ended one.
		if (status == null || status.isEnd()) {
			return false;
		}
		return true;
	}

	/**
	 * Getters run in order name, host, IP; if one throws, the fields already assigned keep their
	 * new values and the rest keep the old ones.
	 */
	private void loadUserInfo(ICallbackClient client) {
		try {
			_currentUserName = client.getUserName();
			_currentUserHostName  = client.getHostName();
			_currentUserIP = client.getHostIPAddress();
		}
		catch (Exception ex) {
			_logger.error("setUserInfo", ex);
		}
	}

	/**
	 * Copies the stored static user details, not anything read from the client argument.
	 */
	private void copyUserInfo(ICallbackClient client, LockResponse response) {
		try {
			response.setUserName(_currentUserName);
			response.setHostName(_currentUserHostName);
			response.setIpAddress(_currentUserIP);		
		}
		catch (Exception ex) {
			_logger.error("getUserInfo", ex);
		}
	}

	@Override
	public String getIpAddress() {
		return _ipAddress;
	}

	@Override
	public String getPortNum() {
		return _portNum;
	}

	@Override
	public void setIpAddress(String s) {
		_ipAddress = s;
	}

	@Override
	public void setPortNum(String s) {
		_portNum = s;
	}

	@Override
	public String[] getServerIpAddresses()	{
		int fallbackLevel = BootFinder.fallbackLevel;
		if (BootFinder.isSingleServer()) {
			return new String[] {BootFinder.getLocalBindAddress()};
		}
		else {
			List list = BootFinder.getCurrentNodes();
			int len = list.size();
			String[] ips = new String[len];
			for (int i = 0; i < len; i++) {
				String ip = list.get(i).toString();
				int idx = ip.indexOf(':');
				if (idx > 0) {
					ip = ip.substring(0, idx);
				}
				ips[i] = ip;
				if (fallbackLevel != 0){
					break;
				}				
			}
			return ips;
		}
	}

	private ActiveDeviceChecker _checker;
	
	@Override
	public boolean isReachable(String ipAddress) {
		// The checker is created on first use and reused; resetArpCache runs before every check.
		if (_checker == null) {
			_checker = new ActiveDeviceChecker();
		}
		_checker.resetArpCache();
		return _checker.isActive(ipAddress, 5000);
	}

	public static ICallbackClient getCurrentClient() {
		return _currentClient;
	}

	public boolean isWindows() {
		return AppUtil.isWindows();
	}

	public boolean isLinux() {
		return AppUtil.isLinux();
	}

    /**
     * The process output is fed to a CallbackOutputHandler for the target's client; this method
     * does not wait for the process to end.
     */
    @Override
    public void ping(RemoteTarget target) throws Exception {		
        Process process = Runtime.getRuntime().exec(commandWithHost(buildPingCommand(""), target.getHost()));
		new ProcessOutputReader(process, new CallbackOutputHandler(target.getClient())).start();
    }

    @Override
    public void traceRoute(RemoteTarget target) throws Exception
    {
        Process process = Runtime.getRuntime().exec(commandWithHost(buildTraceRouteCommand(""), target.getHost()));				
		new ProcessOutputReader(process, new CallbackOutputHandler(target.getClient())).start();
    }

    /**
     * Splits the command on runs of whitespace and appends the host as its own element, so no
     * shell parses it. For example, "ping -c 3 " plus "example.org" gives {"ping", "-c", "3",
     * "example.org"}. A host starting with "-" or "/" is rejected so it can't be read as an
     * option, and a null host becomes "null".
     */
    private static String[] commandWithHost(String command, String host)
    {
        String target = String.valueOf(host).trim();
        if (target.startsWith("-") || target.startsWith("/")) {
            throw new IllegalArgumentException("Invalid host: " + target);
        }
        String[] parts = command.trim().split("\\s+");
        String[] args = new String[parts.length + 1];
        System.arraycopy(parts, 0, args, 0, parts.length);
        args[parts.length] = target;
        return args;
    }

    private String buildPingCommand(String host)
    {        
        if(AppUtil.isWindows())
        	return "ping " + host;
        else
        	return "ping -c 3 " + host;
    }

	private String buildTraceRouteCommand(String host)
	{        
        if(AppUtil.isWindows())
        	return "tracert  " + host;
        else
        	return "traceroute " + host;
    }

	/**
	 * Records who started discovery so later refusals report that user; this overwrites the
	 * details stored by lockEditMode.
	 */
	public static void setDiscoveryClientInfo(String userName, String ipAddress, String hostName){
		_currentUserName = userName;
		_currentUserIP = ipAddress;
		_currentUserHostName = hostName;
	}

	public static String getDiscoveryUserName(){
		return _currentUserName;
	}

	public static String getDiscoveryUserIP(){
		return _currentUserIP;
	}

	public static String getDiscoveryHostName(){
		return _currentUserHostName;
	}

	/**
	 * Returns false only for an IOException from ErrorReporter, after logging it; any other
	 * exception reaches the caller.
	 */
	@Override
	public boolean reportError(String errorMessage)	{
	    boolean success = true;
		try {
		    ErrorReporter.INSTANCE.reportError(errorMessage);
		}
		catch (IOException e) {
            _logger.error("", e);
            success = false;            
		}
		
		return success;
		
	}
}
