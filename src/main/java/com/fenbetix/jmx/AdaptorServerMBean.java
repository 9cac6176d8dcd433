package com.fenbetix.jmx;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Management interface of AdaptorServer: the MBean server sets the Port and IpAddress attributes
 * and invokes startService / stopService (see MBeanServerManager.startAdaptorServer).
 */
public interface AdaptorServerMBean {

    /**
     * Names of the states getState returns: 0 starting, 1 running, 2 shutting down, 3 stopped.
     */
    public static final String[] STATES = {"starting", "running", "shutting down", "stopped"};

    public Object getServerSocket();

    public void setPort(int port);

    public int getPort();

    public void setIpAddress(InetAddress ipAddress);

    public void setMaxConnections(int maxConnections);

    public String getHost() throws UnknownHostException;

    public void startService() throws Exception;

    public void stopService();

    public String getProtocol();

    public int getState();

    public String getStateString();

    public String getName();

    public long getUptime();

    public int getActiveClientCount();
}
