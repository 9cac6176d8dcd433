/*
 * Receives UDP datagrams on one socket and hands each to a DataHandler2 until the handler asks to
 * stop or close is called. setTimeout and process use the socket that open creates, so open must
 * run first. process uses the handler set through setDataHandler, or makes one from the factory if
 * none was set. It then wraps each datagram's bytes in a PacketBuffer and its sender in a
 * ClientRequest. The _isRunning flag, set by open and cleared by close, ends the receive loop.
 */
package com.fenbetix.transport;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

public class UdpSocketServer implements Server
{
	protected DataHandlerFactory _dataHandlerFactory;
	protected DataHandler2 _dataHandler;
	protected transient DatagramSocket _serverSocket;
	protected int _recvBufSize;
	protected boolean _isRunning = false;
	/**
	 * Shared by every instance and read only on the IpTransport.isJDK14 path of open, so a change
	 * affects only sockets opened afterwards.
	 */
	private static boolean reuseAddress = true;

	protected MBeanServer _mbeanServer = null;
	public void setMBeanServer(MBeanServer mbeans) {
		_mbeanServer = mbeans;
	}
	public MBeanServer getMBeanServer() { return _mbeanServer; }	

	public void setDataHandler(DataHandler2 dataHandler)
	{
		this._dataHandler = dataHandler;
	}

	public Object getServerSocket()
	{
		return _serverSocket;
	}

	public UdpSocketServer(){}

	public void setDataHandlerFactory(DataHandlerFactory dataHandlerFactory)
	{
		this._dataHandlerFactory = dataHandlerFactory;
	}

	public void open(int port, int recvBufSize) throws IOException
	{
		open(port, recvBufSize, null);
	}

	public void open(int port, int recvBufSize, InetAddress bindAddr) throws IOException
	{
		boolean isJdk14Later = Switches.enabled;

		if (IpTransport.isJDK14)
		{
			// An unbound socket lets SO_REUSEADDR be set before binding, since Java leaves its
			// effect undefined if it is enabled after the bind.
			_serverSocket = new DatagramSocket((SocketAddress)null);
			_serverSocket.setReuseAddress(reuseAddress);
			SocketBinder.bind(bindAddr, port, _serverSocket);

			if (!isJdk14Later)
			{
				// The same size bounds each receive in process, so a datagram longer than
				// recvBufSize is truncated as DatagramSocket discards the excess.
				_serverSocket.setReceiveBufferSize(recvBufSize);
				_recvBufSize = recvBufSize;
				_isRunning = true;
				return;
			}
		}
		if (bindAddr == null)
		{
			_serverSocket = new DatagramSocket(port);
			if (!isJdk14Later)
			{
				_serverSocket.setReceiveBufferSize(recvBufSize);
				_recvBufSize = recvBufSize;
				_isRunning = true;
				return;
			}
		}
		_serverSocket = new DatagramSocket(port, bindAddr);
		_serverSocket.setReceiveBufferSize(recvBufSize);
		_recvBufSize = recvBufSize;
		_isRunning = true;
	}

	public void setMaxConnections(int maxconn)
	{
		//UDP local server does not support max connection
	}

	public void setTimeout(int timeout) throws SocketException
	{
		// With a timeout set, a blocked receive throws SocketTimeoutException, which process
		// catches as an IOException, so the loop can re-check _isRunning.
		_serverSocket.setSoTimeout(timeout);
	}

	public void close()
	{
		// The flag is cleared before closing so the receive this close interrupts leaves the loop
		// without its exception being logged as a warning.
		_isRunning = false;
		if (!Switches.enabled && _serverSocket != null)
			_serverSocket.close();
		_serverSocket = null;
	}

	public int getType()
	{
		return TransportFactory.TCP;
	}

	public static void setReuseAddress(boolean _reuseAddress)
	{
		reuseAddress = _reuseAddress;
	}

	public int process() throws IOException
	{
		boolean isJDK14Later = Switches.enabled;

		if (!isJDK14Later && _dataHandler == null)
			_dataHandler = _dataHandlerFactory.newDataHandler();

		_dataHandler.initialize();

		while (this._isRunning)
		{
			try
			{
				// A fresh array for each datagram means each PacketBuffer given to the handler
				// owns its bytes.
				byte[] rxBuf = new byte[_recvBufSize];
				DatagramPacket packet = new DatagramPacket(rxBuf, rxBuf.length);
				packet.setLength(_recvBufSize);

				_serverSocket.receive(packet);

				byte[] recvBuf = packet.getData();

				// This is the actual datagram length, which may be less than the array.
				int recvLen = packet.getLength();
				PacketBuffer packetBuffer = new PacketBuffer(recvBuf, recvLen);
				ClientRequest clientRequest = new ClientRequest(_serverSocket, packet);
				_dataHandler.handleData(this, clientRequest, packetBuffer);
				boolean shouldExit = _dataHandler.shouldExit();
				if (isJDK14Later)
					return shouldExit ? 1 : 0;
				if (!shouldExit)
					continue;
				else
					break;
			}
			catch (IOException ex)
			{
				if (this._isRunning && ex.toString().indexOf("socket closed") < 0) 	//SocketClosed occurs only when the socket is closed, and it is normal to close the socket.
					Logger2.warn(ex);

				if (isJDK14Later)
					break;
			}
		}
		Logger2.info("Return from UdpSocketServer.process");
		return 0;
	}

	public int getActiveClientCount()
	{
		return 1;
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			close();
		}
		finally
		{
			super.finalize();
		}
	}
}
