/*
 * Runs a network listener as a JMX-manageable service: startService builds a TCP, TL1-flavoured
 * TCP or UDP socket server from the chosen transport type and starts a worker thread whose run
 * method drives that server's process loop. stopService closes the socket server and drops it, and
 * setPort or setIpAddress restart a running service so the new value takes effect. The integer
 * _state moves 3 → 0 → 1 on start and 1 → 2 → 3 on stop, and run reads it to decide whether an
 * IOException is logged. The MBeanRegistration callbacks keep the MBeanServer reference and stop
 * the service on deregistration.
 */
package com.fenbetix.jmx;

import com.fenbetix.transport.DataHandler;
import com.fenbetix.transport.DataHandlerFactory;
import com.fenbetix.transport.SocketServer;
import com.fenbetix.transport.TcpSocketServer;
import com.fenbetix.transport.UdpSocketServer;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public abstract class AdaptorServer implements AdaptorServerMBean, Runnable, MBeanRegistration
{

/**
 * _transportLayerType keeps its default 0 here, so initSocket takes the UDP branch unless a
 * subclass sets the type before startService.
 */
protected AdaptorServer(MBeanServer mBeanServer, int port)
{
    _maxConnections = 40;
    _state = 3;
    _mbeanServer = mBeanServer;
    _port = port;
}

protected AdaptorServer(MBeanServer mBeanServer, int port, int transportLayerType, DataHandlerFactory dataHandlerFactory)
{
    _maxConnections = 40;
    _state = 3;
    _mbeanServer = mBeanServer;
    _port = port;
    _transportLayerType = transportLayerType;
    _dataHandlerFactory = dataHandlerFactory;
    _port = port;
}

protected AdaptorServer(MBeanServer mBeanServer, int port, int transportLayerType, DataHandler dataHandler)
{
    _maxConnections = 40;
    _state = 3;
    _mbeanServer = mBeanServer;
    _port = port;
    _transportLayerType = transportLayerType;
    _dataHandler = dataHandler;
    _port = port;
}

private void initSocket()
    throws IOException
{
    // Type 1 is plain TCP and type 2 passes true to TcpSocketServer, both capped at
    // _maxConnections. Type 0 (UDP) passes 0x20000 in that slot and alone receives the single
    // _dataHandler; every branch then gets the factory.
    switch(_transportLayerType)
    {
    case 1: // '\001'
        _socketServer = new TcpSocketServer();
        _socketServer.open(_port, _maxConnections, _ipAddress);
        break;

    case 2: // '\002'
        _socketServer = new TcpSocketServer(true);
        _socketServer.open(_port, _maxConnections, _ipAddress);
        break;

    case 0: // '\0'
        _socketServer = new UdpSocketServer();
        _socketServer.open(_port, 0x20000, _ipAddress);
        _socketServer.setDataHandler(_dataHandler);
        break;

    default:
        throw new IllegalArgumentException("Unknown transport layer type.");
    }
    _socketServer.setDataHandlerFactory(_dataHandlerFactory);
    // stopService does not clear this field, so getServerSocket still returns the last socket
    // after a stop.
    _serverSocket = _socketServer.getServerSocket();
}

public Object getServerSocket()
{
    return _serverSocket;
}

public abstract String getProtocol();

/**
 * While running (state 1) the service restarts on the new port; otherwise the value waits for the
 * next startService. A failed restart is logged and rethrown as a RuntimeException carrying only
 * the message text.
 */
public void setPort(int port)
{
    _port = port;
    if(_state == 1)
        try
        {
            Logger2.info("Set new port number. Restart service...");
            stopService();
            startService();
        }
        catch(Exception e)
        {
            Logger2.error(e);
            throw new RuntimeException(e.toString());
        }
}

public void setIpAddress(InetAddress ipAddress)
{
    _ipAddress = ipAddress;
    if(_state == 1)
        try
        {
            Logger2.info("Set new ip address. Restart service...");
            stopService();
            startService();
        }
        catch(Exception e)
        {
            Logger2.error(e);
            throw new RuntimeException(e.toString());
        }
}

/**
 * The limit is stored in _maxConnections for the next startService; an open socket server also
 * receives it.
 */
public void setMaxConnections(int maxConnections)
{
    _maxConnections = maxConnections;
    if(_socketServer != null)
        _socketServer.setMaxConnections(maxConnections);
}

public int getPort()
{
    return _port;
}

public String getHost()
    throws UnknownHostException
{
    // Reports the local machine name, not the configured _ipAddress.
    return InetAddress.getLocalHost().getHostName();
}

public void run()
{
    try
    {
        if(_socketServer != null)
            _socketServer.process();
    }
    catch(IOException e)
    {
        // errors caused by a stop in progress or already done are not reported
        if(_state == 3)
            return;
        // An IOException in state 3 (stopped) or 2 (stopping) is dropped; one in state 0 or 1 is
        // logged.
        if(_state != 2)
            Logger2.error(e);
    }
}

public synchronized void startService()
    throws Exception
{
    // Only state 1 returns early; a start that failed earlier leaves state 0 and may be retried.
    if(_state == 1)
        return;
    _state = 0;
    _thread = new Thread(this, "acme AdaptorServer");
    // The worker runs one priority above the caller, capped at 10: a caller at 5 gives 6, a caller
    // at 10 stays at 10.
    int priority = Thread.currentThread().getPriority();
    if(priority < 10)
        priority++;
    _thread.setPriority(priority);
    Logger2.info("Start initializing socket.");
    // The socket is opened before the thread starts so run finds _socketServer set; if opening
    // throws, the thread never starts and the state stays 0.
    initSocket();
    _thread.start();
    _state = 1;
    _startTime = System.currentTimeMillis();
}

public synchronized void stopService()
{
    if(_state == 3)
        return;
    // State 2 is set before close so an IOException that run sees during the close is not logged.
    _state = 2;
    _thread.interrupt();
    if(_socketServer != null)
        _socketServer.close();
    _state = 3;
    // With the server gone, getActiveClientCount returns 0 and setMaxConnections only stores its
    // value.
    _socketServer = null;
    Logger2.info("AdaptorServer stopped");
}

public int getState()
{
    return _state;
}

public String getStateString()
{
    return STATES[_state];
}

public String getName()
{
    return getProtocol();
}

public long getUptime()
{
    // _startTime is 0 before the first start, and it is not reset by stopService.
    return System.currentTimeMillis() - _startTime;
}

public int getActiveClientCount()
{
    if(_socketServer != null)
        return _socketServer.getActiveClientCount();
    else
        return 0;
}

public void postDeregister()
{
}

public void postRegister(Boolean registrationDone)
{
    if(!registrationDone.booleanValue())
        _mbeanServer = null;
}

public void preDeregister()
    throws Exception
{
    stopService();
    _objectName = null;
    _mbeanServer = null;
}

public ObjectName preRegister(MBeanServer server, ObjectName name)
    throws Exception
{
    _objectName = name;
    _mbeanServer = server;
    // initSocket never passes the MBeanServer on, so only a socket server existing at registration
    // receives it here.
    if(_socketServer != null)
        _socketServer.setMBeanServer(_mbeanServer);
    return name;
}

public static String getObjectName(String protocol, InetAddress ipAddress, int port)
{
    if(ipAddress == null)
        return getObjectName(protocol, port);
    String host = ipAddress.getHostAddress();
    if(host.indexOf(":") >= 0)
        host = host.replace(':', '_');
    String res = "Adaptor:name=" + protocol + ", address=" + host + ", port=" + port + ", vendor=fenbeTix";
    Logger2.debug("ObjectName", res);
    return res;
}

public static String getObjectName(String protocol, int port)
{
    String res = "Adaptor:name=" + protocol + ", port=" + port + ", vendor=fenbeTix";
    Logger2.debug("ObjectName", res);
    return res;
}

public static final int UDP = 0;
public static final int TCP = 1;
protected static final int TCP_TL1 = 2;
public static final String TL1 = "tl1";
public static final String SNMP = "snmp";
protected int _port;
protected InetAddress _ipAddress;
protected MBeanServer _mbeanServer;
protected ObjectName _objectName;
protected SocketServer _socketServer;
protected Object _serverSocket;
protected MBeanInfo _mbeaninfo;
protected long _startTime;
protected int _maxConnections;
protected int _transportLayerType;
protected DataHandlerFactory _dataHandlerFactory;
protected DataHandler _dataHandler;
private Thread _thread;
protected int _state;
public static final int MAX_CONNECTIONS = 40;
public static final int RECV_BUF_SIZE = 0x20000;
}
