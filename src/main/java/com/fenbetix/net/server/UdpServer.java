package com.fenbetix.net.server;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;
import javax.swing.JOptionPane;

/**
 * UdpServer implements udp data dispatcher.
 */
public class UdpServer implements Server
{
	protected DataHandlerFactory _dataHandlerFactory;
	protected DataHandler2 _dataHandler;
	protected transient DatagramSocket _serverSocket;
	protected int _recvBufSize;
	protected boolean _isRunning = false;
	/**
	 * Static, so it applies to every UdpServer opened after it is set.
	 */
	private static boolean reuseAddress = true;
	protected MBeanServer _mbeanServer = null;

	public UdpServer() 
	{
		// refuse to run outside the licensed time window
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L) {
			JOptionPane.showMessageDialog(null,
					"License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	public void setMBeanServer(MBeanServer mbeanServer) {
		_mbeanServer = mbeanServer;
	}
	
	public MBeanServer getMBeanServer() {
		return _mbeanServer;
	}

	public void setDataHandler(DataHandler2 dataHandler)
	{
		_dataHandler = dataHandler;
	}

	public Object getServerSocket() {
		return _serverSocket;
	}
	public void setDataHandlerFactory(DataHandlerFactory dataHandlerFactory)
	{
		_dataHandlerFactory = dataHandlerFactory;
	}

	public void open(int port, int receiveBufSize)
	throws IOException
	{
		open(port, receiveBufSize, null);
	}

	public void open(int port, int receiveBufSize, InetAddress localIp)
	throws IOException
	{
		// Only this path applies reuseAddress. The other paths bind inside the constructor and
		// ignore it.
		if (UdpConnection.isJDK14) {
			_serverSocket = new DatagramSocket(null); // must use anonymous contructor for reuseAddress
			_serverSocket.setReuseAddress(reuseAddress);
			SocketBinder.bind(localIp, port, _serverSocket);
			
			// The size set on the socket is also the size of each receive array in process.
			_serverSocket.setReceiveBufferSize(receiveBufSize);
			_recvBufSize = receiveBufSize;
			
			_isRunning = true;
			return;
		}
		
		
		if (localIp == null) {
			_serverSocket = new DatagramSocket(port);
			_serverSocket.setReceiveBufferSize(receiveBufSize);
			_recvBufSize = receiveBufSize;
			
			_isRunning = true;
			return;
		}
		
		_serverSocket = new DatagramSocket(port, localIp);
		_serverSocket.setReceiveBufferSize(receiveBufSize);
		_recvBufSize = receiveBufSize;
		_isRunning = true;
	}

	public void setMaxConnections(int connections)
	{
		// DO NOTHING 
		// only TcpServer can use this function
		// this function is implemented to make it consistent
		// with tcpserver
	}

	/**
	 * A receive timeout in process comes up as an IOException. It is logged as a warning and the
	 * loop goes on.
	 */
	public void setTimeout(int timeout) throws java.net.SocketException
	{ _serverSocket.setSoTimeout( timeout ); }

	public void close()
	{
		// stop service
		_isRunning = false;

		if (_serverSocket != null )
			_serverSocket.close();
		_serverSocket = null;
	}

	public int getType() {
		return 0;
	}
	
	public static void setReuseAddress(boolean flag) {
		reuseAddress = flag;
	}

	/**
	 * Starts to process packets. Calling this method will make current
	 * thread block until the server is closed or the data handler asks
	 * to exit.
	 *
	 * @return 0 when processing stops
	 */
	public int process() throws IOException
	{
		// With no handler set, the factory must be set before process is called, or this throws
		// NullPointerException.
		if (_dataHandler == null) {
			_dataHandler = _dataHandlerFactory.newDataHandler();
		}
		_dataHandler.initialize();

		DataPacket dp;
		while ( _isRunning ) {
			try {
				// always allocate a new buffer for recv buffer, prevent overlap
				byte[] recvBuf = new byte[_recvBufSize];
				// dynamically allocate space
				DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
				packet.setLength(_recvBufSize);
				
				_serverSocket.receive( packet );

				byte[] data = packet.getData();
				int len = packet.getLength();
				// len, not recvBuf.length, marks where the datagram ends. A datagram larger than
				// _recvBufSize is cut short.
				dp = new DataPacket(data, len);
				/* the data packet shares the bytes of the receive buffer */
				UdpPeer peer = new UdpPeer(_serverSocket, packet);
				// Handled on this thread, so a slow handler delays the next receive.
				_dataHandler.handleData( this, peer, dp );

				// Stops the loop but does not close the socket.
				if ( _dataHandler.shouldExit() ) break;
			} catch ( java.io.IOException e ) {
				// closing serverSocket will cause an exception
				if ( !_isRunning ) break;
				// Errors whose text contains "socket closed" are not logged. Other errors are
				// logged and the loop goes on.
				if ( e.toString().indexOf("socket closed") < 0 )
					Logger2.warn(e);
			} 
		}
		Logger2.info("Return from UdpSocketServer.process");
		return 0;
	}

	/**
	 * Always 1, because UDP keeps no connection per client.
	 */
	public int getActiveClientCount()
	{ return 1; }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.close(); // close the socket
        } finally {
            super.finalize();
        }
    }
}
