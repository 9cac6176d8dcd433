package com.fenbetix.adaptor;

import com.fenbetix.transport.Server;
import com.fenbetix.transport.TcpSocketServer;
import com.fenbetix.transport.UdpSocketServer;
import com.fenbetix.transport.DataHandler;
import com.fenbetix.transport.DataHandlerFactory;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * AdaptorServer acts as a server on a specified port to listen client requests.
 * It transfers data to and from Agent through an adaptor. It can be configured
 * to run in either TCP or UDP transport layer.
 * 
 */
public abstract class AdaptorServer implements AdaptorServerMBean, Runnable, MBeanRegistration
{
	protected int _port;

	protected InetAddress _ipAddress;

	/**
	 * default 40
	 */
	public static final int MAX_CONNECTIONS = 40;

	/**
	 * default 128K
	 */
	public static final int RECV_BUF_SIZE = 128 * 1024;

	/**
	 * UDP type.
	 */
	public static final int UDP = 0;

	/**
	 * TCP type.
	 */
	public static final int TCP = 1;

	protected static final int TCP_TL1 = 2;
	
	/**
	 * TL1 protocol
	 */
	public static final String TL1 = "tl1";
	
	/**
	 * SNMP protocol
	 */
	public static final String SNMP = "snmp";

	protected MBeanServer _mbeanServer;

	protected ObjectName _objectName;

	//server socket.
	protected Server _socketServer;

	protected Object _serverSocket;

	protected MBeanInfo _mbeaninfo;

	// start time
	protected long _startTime;

	protected int _maxConnections = MAX_CONNECTIONS;

	// transport layer type
	protected int _transportLayerType;

	protected DataHandlerFactory _dataHandlerFactory;

	protected DataHandler _dataHandler;

	// 0 starting, 1 running, 2 shutting down, 3 stopped
	protected int _state = 3;

	private Thread _thread;

	/**
	 * Leaves _transportLayerType at 0, which is UDP, and both the handler and the factory null.
	 */
	protected AdaptorServer(MBeanServer mbeanServer, int port)
	{
		this._mbeanServer = mbeanServer;
		this._port = port;
	}

	/**
	 * Create an AdaptorServer.
	 * 
	 * @param mbeanServer
	 *            the instance of MBeanServer.
	 * 
	 * @param port
	 *            the port number to be used.
	 * 
	 * @param transportLayerType
	 *            transport layer type.
	 * 
	 * @param dataHandlerFactory
	 *            data handler factory.
	 */
	protected AdaptorServer(MBeanServer mbeanServer, int port, int transportLayerType, DataHandlerFactory dataHandlerFactory)
	{
		this._mbeanServer = mbeanServer;
		this._port = port;
		this._transportLayerType = transportLayerType;
		this._dataHandlerFactory = dataHandlerFactory;
		this._port = port;
	}

	/**
	 * Create an AdaptorServer.
	 * 
	 * @param mbeanServer
	 *            the instance of MBeanServer.
	 * 
	 * @param port
	 *            the port number to be used.
	 * 
	 * @param transportLayerType
	 *            transport layer type.
	 * 
	 * @param dataHandlerCode
	 *            data handler.
	 */
	protected AdaptorServer(MBeanServer mbeanServer, int port, int transportLayerType, DataHandler dataHandlerCode)
	{
		this._mbeanServer = mbeanServer;
		this._port = port;
		this._transportLayerType = transportLayerType;
		this._dataHandler = dataHandlerCode;
		this._port = port;
	}

	private void initSocket() throws IOException
	{
		switch (_transportLayerType)
		{
		// UDP
		case UDP:
			_socketServer = new UdpSocketServer();
			_socketServer.open(_port, RECV_BUF_SIZE, _ipAddress);
			// Only UDP gets the single shared DataHandler; the TCP cases use the factory alone.
			_socketServer.setDataHandler(_dataHandler);
			_socketServer.setDataHandlerFactory(_dataHandlerFactory);
			break;

		// TCP
		case TCP:
			_socketServer = new TcpSocketServer();
			_socketServer.open(_port, _maxConnections, _ipAddress);
			_socketServer.setDataHandlerFactory(_dataHandlerFactory);
			break;
		case TCP_TL1:
			_socketServer = new TcpSocketServer(true);
			_socketServer.open(_port, _maxConnections, _ipAddress);
			_socketServer.setDataHandlerFactory(_dataHandlerFactory);
			break;
		default:
			throw new IllegalArgumentException("Unknown transport layer type.");
		}
		_serverSocket = _socketServer.getServerSocket();
	}

	// implementation of AdaptorServerMBean

	/**
	 * Get server socket.
	 * 
	 * @return the server socket object of the transport.
	 */
	public Object getServerSocket()
	{
		return _serverSocket;
	}

	/**
	 * Sets the port number where this server listens.
	 * 
	 * @param portNumber
	 *            a port number to listen.
	 */
	public void setPort(int portNumber)
	{
		// Stored first, so a stopped server uses the new port on its next start. A running server
		// is restarted, and a failed restart is rethrown unchecked with the new port kept.
		this._port = portNumber;
		//restart the service.
		if (_state == 1)
		{
			Logger2.info("Set new port number. Restart service...");
			stopService();
			try
			{
				startService();
			}
			catch (Exception e)
			{
				Logger2.error(e);
				throw new RuntimeException(e.toString());
			}
		}
	}

	/**
	 * Sets the IP address where this server listens.
	 * 
	 * @param ipAddress
	 *            an IP address to listen.
	 */
	public void setIpAddress(InetAddress ipAddress)
	{
		this._ipAddress = ipAddress;

		//restart the service.
		if (_state == 1)
		{
			Logger2.info("Set new ip address. Restart service...");
			stopService();
			try
			{
				startService();
			}
			catch (Exception e)
			{
				Logger2.error(e);
				throw new RuntimeException(e.toString());
			}
		}
	}

	/**
	 * Sets maximum concurrent connections.
	 * 
	 * @param maxSize
	 *            maximum concurrent connections.
	 */
	public void setMaxConnections(int maxSize)
	{
		// Stored in _maxConnections for the next start; an open socket server also receives it.
		_maxConnections = maxSize;
		if (_socketServer == null)
		{
			return; 
		}
		_socketServer.setMaxConnections(maxSize);
	}

	/**
	 * Gets host name of this server in domain name, not IP
	 * address.
	 * 
	 * @return host name of this agent.
	 */
	public String getHost() throws UnknownHostException
	{
		// Resolves the local host name, not _ipAddress.
		return InetAddress.getLocalHost().getHostName();
	}

	/**
	 * Gets the port number of this server.
	 * 
	 * @return port number of this agent.
	 */
	public int getPort()
	{
		return _port;
	}

	//implementation of Runnable interface.
	/**
	 * Listener thread body; processes incoming requests.
	 */
	public void run()
	{
		try
		{
			if (_socketServer == null)
			{
				return;
			}
			_socketServer.process();
		}
		catch (IOException e)
		{
			// errors while shutting down or stopped are expected
			if (_state != 3 && _state != 2)
			{
				Logger2.error(e);
			}
		}
	}

	/**
	 * Start AdaptorServer.
	 */
	public synchronized void startService() throws Exception
	{
		if (_state == 1)
			return;

		_state = 0;

		//starts listening thread.
		_thread = new Thread(this, "fenbetix AdaptorServer");
		// The listener runs one priority step above the caller, capped at Thread.MAX_PRIORITY.
		int priority = Thread.currentThread().getPriority();
		if (priority < Thread.MAX_PRIORITY)
			priority++;
		_thread.setPriority(priority);

		Logger2.info("Start initializing socket.");

		// The socket is opened before the thread starts, because run() returns at once if
		// _socketServer is still null. If initSocket throws, the thread never starts and _state
		// stays 0.
		initSocket();
		_thread.start();
		_state = 1;
		_startTime = System.currentTimeMillis();
	}

	/**
	 * Stop AdaptorServer.
	 */
	public synchronized void stopService()
	{
		if (_state == 3)
			return;

		// Must be set before the socket is closed, so the IOException that run() may then get is
		// not logged as an error.
		_state = 2;
		//shut down thread.
		_thread.interrupt();

		if (_socketServer != null)
		{
			_socketServer.close();
		}

		_state = 3;
		Logger2.info("AdaptorServer stopped");

		// After a stop, getActiveClientCount returns 0 and setMaxConnections does nothing until
		// the next start builds a new socket server.
		_socketServer = null;
	}


	public abstract String getProtocol();

	public int getState()
	{
		return _state;
	}

	public String getStateString()
	{
		// Indexes STATES with _state, which holds only 0 to 3: starting, running, shutting down,
		// stopped.
		return STATES[_state];
	}

	/**
	 * The name of the MBean.
	 */
	public String getName()
	{
		return getProtocol();
	}

	/**
	 * Get server uptime in milliseconds.
	 */
	public long getUptime()
	{
		// Measured from the last start; before any start _startTime is 0.
		return System.currentTimeMillis() - _startTime;
	}

	public int getActiveClientCount()
	{
		return (_socketServer != null ? _socketServer.getActiveClientCount():0);
	}


	public void postDeregister()
	{
	}

	public void postRegister(Boolean registrationDone)
	{
		// Registration failed, so the server reference is dropped.
		if (!registrationDone.booleanValue())
		{
			_mbeanServer = null;
		}
	}

	public void preDeregister() throws Exception
	{
		// The listener is stopped before this MBean leaves the server.
		stopService();
		_objectName = null;
		_mbeanServer = null;
	}

	public ObjectName preRegister(MBeanServer s, ObjectName name) throws Exception
	{
		_objectName = name;
		_mbeanServer = s;
		// The socket server exists only while running, so the MBeanServer reaches it only if the
		// service was started before registration.
		if (_socketServer != null)
			_socketServer.setMBeanServer(_mbeanServer);
		return name;
	}

	/**
	 * Return standard ObjectName for AdaptorServer.
	 */
	public static String getObjectName(String type, InetAddress inetAddress, int port)
	{
		// Without an address the name has no address key.
		if(inetAddress == null) return getObjectName(type, port);
		
		String name = inetAddress.getHostAddress();
		//if IPv6 address
		if(name.indexOf(":")>=0)
		{
			// A colon is not allowed in an unquoted ObjectName value, so "fe80::1" becomes
			// "fe80__1".
			name = name.replace(':', '_');
		}

		name = "Adaptor:name=" + type + ", address=" + name + ", port=" + port + ", vendor=fenbeTix";

		Logger2.debug("ObjectName", name);
		return name;
	}

	/**
	 * Return standard ObjectName for AdaptorServer.
	 */
	public static String getObjectName(String type, int port)
	{
		String name = "Adaptor:name=" + type + ", port=" + port + ", vendor=fenbeTix";
		Logger2.debug("ObjectName", name);
		return name;
	}

}
