package com.fenbetix.transport;

import java.io.IOException;
import java.net.InetAddress;

/**
 * What the UDP and TCP transport layers share: the remote host and port, the connected flag and the
 * receive buffer size.
 */
public abstract class BaseConnection implements TransportLayer
{
	public static final int DEFAULT_BUF_SIZE = 32768;

	protected int _recvBufSize = DEFAULT_BUF_SIZE;

	protected boolean _isConnected = false;

	protected String _host;

	protected int _port;

	public void send(String text) throws IOException
	{
		send(new DataPacket(text));
	}

	/**
	 * Records the remote end; subclasses open the socket.
	 */
	public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException
	{
		_host = host;
		_port = port;
	}

	public boolean isConnected()
	{
		return _isConnected;
	}

	public String getHostName()
	{
		return _host;
	}

	public int getPort()
	{
		return _port;
	}

	public void setReceiveBufferSize(int size)
	{
		_recvBufSize = size;
	}

	public int getReceiveBufferSize()
	{
		return _recvBufSize;
	}
}
