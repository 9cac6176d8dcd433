package com.fenbetix.jmx;

import com.fenbetix.transport.ServerTransport;
import com.fenbetix.transport.DataHandler2;
import com.fenbetix.transport.DataHandlerFactory;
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

/**
 * Base class of the protocol adaptors that serve requests on a socket
 * and can be registered as an mbean.
 */
public abstract class AdaptorServer implements AdaptorServerMBean, Runnable, MBeanRegistration
{

    /**
     * Default for _maxConnections, passed to the TCP servers when they open.
     */
    public static final int MAX_CONNECTIONS = 40;

    /**
     * 131072 bytes is 128 KiB, passed to the UDP server in place of a connection limit.
     */
    public static final int RECV_BUF_SIZE = 131072;

    public static final int UDP = 0;

    public static final int TCP = 1;

    protected static final int TCP_TL1 = 2;
    public static final String TL1 = "tl1";
    public static final String SNMP = "snmp";

    protected int _port;
    protected InetAddress _ipAddress;
    protected MBeanServer _mbeanServer;
    protected ObjectName _objectName;
    protected ServerTransport _socketServer;
    protected Object _serverSocket;
    protected MBeanInfo _mbeaninfo;
    protected long _startTime;
    protected int _maxConnections = MAX_CONNECTIONS;
    protected int _transportLayerType;
    protected DataHandlerFactory _dataHandlerFactory;
    protected DataHandler2 _dataHandler;
    // 0 = starting, 1 = online, 2 = stopping, 3 = stopped
    protected int _state = 3;

    private Thread _thread;

    /**
     * _transportLayerType keeps its default of 0, which equals UDP.
     */
    protected AdaptorServer(MBeanServer mbeanServer, int port)
    {
        _mbeanServer = mbeanServer;
        _port = port;
    }

    protected AdaptorServer(MBeanServer mbeanServer, int port, int transportLayerType, DataHandlerFactory dataHandlerFactory)
    {
        _mbeanServer = mbeanServer;
        _port = port;
        _transportLayerType = transportLayerType;
        _dataHandlerFactory = dataHandlerFactory;
        _port = port;
    }

    protected AdaptorServer(MBeanServer mbeanServer, int port, int transportLayerType, DataHandler2 dataHandler)
    {
        _mbeanServer = mbeanServer;
        _port = port;
        _transportLayerType = transportLayerType;
        _dataHandler = dataHandler;
        _port = port;
    }

    /**
     * Always replaces _socketServer; an unknown type throws before any server is created.
     */
    private void initSocket() throws IOException
    {
        if (_transportLayerType == TCP)
        {
            _socketServer = new TcpSocketServer();
            _socketServer.open(_port, _maxConnections, _ipAddress);
        }
        else if (_transportLayerType == TCP_TL1)
        {
            // The TL1 variant is the same TCP server built with the flag set to true.
            _socketServer = new TcpSocketServer(true);
            _socketServer.open(_port, _maxConnections, _ipAddress);
        }
        else if (_transportLayerType == UDP)
        {
            _socketServer = new UdpSocketServer();
            _socketServer.open(_port, RECV_BUF_SIZE, _ipAddress);
            // only the UDP server is given the shared data handler
            _socketServer.setDataHandler(_dataHandler);
        }
        else
            throw new IllegalArgumentException("Unknown transport layer type.");

        // Runs for every transport, so the factory may be null when a DataHandler2 constructor was
        // used.
        _socketServer.setDataHandlerFactory(_dataHandlerFactory);
        _serverSocket = _socketServer.getServerSocket();
    }

    @Override
    public Object getServerSocket()
    {
        return _serverSocket;
    }

    /**
     * Sets the port on which the adaptor is listening.
     */
    @Override
    public void setPort(int port)
    {
        _port = port;
        // When online, a restart makes the new port take effect; otherwise it is only stored for
        // the next start.
        if (_state == 1)
        {
            Logger2.info("Set new port number. Restart service...");

            stopService();
            try
            {
                startService();
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
                // Only the exception text is kept in the RuntimeException.
                throw new RuntimeException(ex.toString());
            }
        }
    }

    /**
     * Sets the Internet Protocol (IP) address of the network interface on which the adaptor is listening.
     *
     * @param ipaddr an instance of <CODE>InetAddress</CODE> giving the IP address.
     */
    @Override
    public void setIpAddress(InetAddress ipaddr)
    {
        _ipAddress = ipaddr;
        // When online, a restart rebinds to the new address; otherwise it is only stored.
        if (_state == 1)
        {
            Logger2.info("Set new ip address. Restart service...");

            stopService();
            try
            {
                startService();
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
                throw new RuntimeException(ex.toString());
            }
        }
    }

    @Override
    public void setMaxConnections(int maxConnections)
    {
        // The limit is stored in _maxConnections for the next open; an open socket server also
        // receives it.
        _maxConnections = maxConnections;
        if (_socketServer == null)
            return;
        _socketServer.setMaxConnections(maxConnections);
    }

    /**
     * Gets the hostname of the machine where the adaptor is running.
     */
    @Override
    public String getHost() throws UnknownHostException
    {
        return InetAddress.getLocalHost().getHostName();
    }

    /**
     * Gets the port on which the adaptor is listening.
     */
    @Override
    public int getPort()
    {
        return _port;
    }


    @Override
    public void run()
    {
        try
        {
            // process() serves requests on this thread until the socket is closed.
            if (_socketServer != null)
                _socketServer.process();
        }
        catch (IOException ex)
        {
            // Closing the socket in stopService makes process() throw; during stopping or when
            // stopped this is not logged.
            if (_state == 3)
                return;
            if (_state != 2)
                Logger2.error(ex);
        }
    }

    /**
     * Starts this adaptor server.
     */
    @Override
    public synchronized void startService() throws Exception
    {
        if (_state == 1)
            return;
        _state = 0;
        _thread = new Thread(this, "fenbetix AdaptorServer");
        // One above the caller's priority, held at Thread.MAX_PRIORITY.
        int prio = Thread.currentThread().getPriority();
        if (prio < Thread.MAX_PRIORITY)
            prio++;
        _thread.setPriority(prio);
        Logger2.info("Start initializing socket.");
        // The socket opens before the thread starts so run() sees a non-null _socketServer; if
        // this throws, the thread is never started.
        initSocket();

        _thread.start();

        _state = 1;

        _startTime = System.currentTimeMillis();
    }

    /**
     * Stops this adaptor server.
     */
    @Override
    public synchronized void stopService()
    {
        // The adaptor starts in state 3, so calling this before any start does nothing.
        if (_state == 3)
            return;
        // Set before close so the IOException raised in run() is not logged.
        _state = 2;
        _thread.interrupt();
        if (_socketServer != null)
            _socketServer.close();
        _state = 3;
        Logger2.info("AdaptorServer stopped");
        _socketServer = null;
    }

    /**
     * Returns the state of the adaptor.
     */
    @Override
    public int getState()
    {
        return _state;
    }

    @Override
    public String getStateString()
    {
        return STATES[_state];
    }

    /**
     * Returns the same value as getProtocol().
     */
    @Override
    public String getName()
    {
        return getProtocol();
    }

    /**
     * Returns the up-time of this connector server.
     * This is equal to the time elapsed since the <CODE>AdaptorServer</CODE>
     * was started or restarted, if {@link #startService()} has been called.
     *
     * @return The up-time in milliseconds.
     */
    @Override
    public long getUptime()
    {
        // Before the first start _startTime is 0, so this returns the current epoch time.
        return System.currentTimeMillis() - _startTime;
    }

    /**
     * Get the current number of active client connections.
     */
    @Override
    public int getActiveClientCount()
    {
        if (_socketServer == null)
            return 0;
        return _socketServer.getActiveClientCount();
    }

    @Override
    public void postDeregister()
    {
    }

    @Override
    public void postRegister(Boolean registrationDone)
    {
        // A failed registration drops the server reference.
        if (!registrationDone.booleanValue())
            _mbeanServer = null;
    }

    @Override
    public void preDeregister() throws Exception
    {
        // The service is stopped before the mbean is removed.
        stopService();
        _objectName = null;
        _mbeanServer = null;
    }

    @Override
    public ObjectName preRegister(MBeanServer server, ObjectName objectName) throws Exception
    {
        _objectName = objectName;
        _mbeanServer = server;
        // Only an already open socket server receives the mbean server here.
        if (_socketServer == null)
            return objectName;
        _socketServer.setMBeanServer(_mbeanServer);
        return objectName;
    }

    public static String getObjectName(String name, InetAddress inetAdress, int port)
    {
        if (inetAdress == null)
            return getObjectName(name, port);
        String temp = inetAdress.getHostAddress();
        // ObjectName values cannot hold an unquoted ':', so an IPv6 "fe80::1" becomes "fe80__1".
        if (temp.indexOf(":") >= 0)
            temp = temp.replace(':', '_');
        String ret = "Adaptor:name=" + name + ", address=" + temp + ", port=" + port + ", vendor=fenbeTix";
        Logger2.debug("ObjectName", ret);
        return ret;
    }

    public static String getObjectName(String name, int port)
    {
        String ret = "Adaptor:name=" + name + ", port=" + port + ", vendor=fenbeTix";
        Logger2.debug("ObjectName", ret);
        return ret;
    }

    // abstract methods

    /**
     * Returns the protocol used.
     */
    @Override
    public abstract String getProtocol();
}
