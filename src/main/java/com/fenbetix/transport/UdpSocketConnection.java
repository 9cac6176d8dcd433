package com.fenbetix.transport;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * UdpSocketConnection uses UDP socket for communication.
 * 
 */
public class UdpSocketConnection extends BaseConnection {

	/**
	 * Set once at class load and read by every check that calls isClosed or setTrafficClass, which
	 * only exist on JDK 1.4 or later.
	 */
	public static boolean isJDK14 ;
	
	static{
		try {
			// getMethod throws NoSuchMethodException rather than returning null, so the catch is
			// what yields false.
			isJDK14 = Socket.class.getMethod("getRemoteSocketAddress", new Class[0]) != null;
		} catch (NoSuchMethodException e) {
			isJDK14 = false;
		}
	}
	protected transient DatagramSocket _socket;
	protected InetAddress _address;

	
	/**
	 * send data
	 * 
	 * @param dp
	 *            packet you wish to send
	 * @throws IOException
	 *             <br>
	 *             Example to send and receive under UDP socket connection<br>
	 * <blockquote><pre>
	 * <code>
	 * UdpSocketConnection conn = new UdpSocketConnection();
	 * byte[] data = new byte[256];
	 * DataPacket dp = new DataPacket(ip, data);
	 *
	 * try {
	 *    conn.open(ip, 5555);
	 *    conn.setTimeout(10000);
	 *    // set data here
	 *    
	 *    conn.send(dp);
	 *    int length = conn.receive(dp);
	 * } catch(Exception e) ...
	 * </code>
	 * </pre></blockquote>
	 */
	public void send(DataPacket dp) throws IOException {
		DatagramPacket fsdp = new DatagramPacket(dp._data, dp._length,
				_address, _port);
		if (_socket != null) {
			_socket.send(fsdp);
		} else {
			// A send on a closed or never opened connection is dropped with only a log entry,
			// while receivePacket throws instead.
			Logger2
					.info("Packet couldn't be sent because socket had already been closed.");
		}
	}

	/**
	 * receive data
	 * 
	 * @return the length of data received. The data received are contained in
	 *         the specified DataPacket db
	 * @param dp
	 *            packet contains buffer to hold data
	 * @exception SocketTimeoutException
	 *                if timeout occurs
	 * @exception IOException <br>
	 *            Example to send and receive under UDP socket connection<br>
	 * <blockquote>
	 * 
	 * <pre>
	 *  &lt;code&gt;
	 *  byte[] receivedData;
	 *  int length = conn.receive(dp);
	 *  if(length &gt; 0) {
	 *      receivedData = dp.getData();
	 *      // handle received data
	 *  }
	 *  &lt;/code&gt;
	 * </pre>
	 * 
	 * </blockquote>
	 */
	public int receive(DataPacket dp) throws IOException {
		return receivePacket(dp).getLength();
	}
	
	public DatagramPacket receivePacket(DataPacket dp) throws IOException {
		if (_socket == null) {
			throw new IOException("socket closed");
		}
		if(isJDK14 && _socket.isClosed()){
			throw new IOException("socket closed");
		}
		byte[] buff = dp.getData();
		// The caller's buffer fixes the largest datagram read; a longer datagram is truncated to
		// buff.length.
		DatagramPacket fsdp = new DatagramPacket(buff, buff.length);
		if (_socket != null) {
			// The socket's receive buffer is sized to match each call's buffer.
			_socket.setReceiveBufferSize(buff.length);
		}
		if (_socket != null) {
			_socket.receive(fsdp);
		}
		// the socket may have been closed while waiting for data
		if(_socket == null){
			throw new IOException("socket closed");
		}
		if(isJDK14 && _socket != null && _socket.isClosed()){
			throw new IOException("socket closed");
		}
		// The packet's data, length and sender are copied back so the caller reads them from dp.
		dp.setData(fsdp.getData());
		dp.setLength(fsdp.getLength());
		dp.setIpAddress(fsdp.getAddress());
		if (Logger2.isEnabled()) {
			DataPacket.setSmart(new int[2]);
		}
		return fsdp;
	}

	/**
	 * set timeout in milliseconds
	 */
	public void setTimeout(int timeOut) throws SocketException {
		// No-op before open or after close, so call it after open.
		if (_socket == null) {
			return;
		}
		if(isJDK14 && _socket.isClosed()){
			return;
		}
		_socket.setSoTimeout(timeOut);
	}

	/**
	 * timeOut is ignored here; use setTimeout after opening.
	 */
	public synchronized void open(String ip, int port, InetAddress localAddress,
			int localPort, int timeOut) throws IOException {
		open(ip, port, localAddress, localPort);
	}

	public synchronized void open(String ip, int port,
			InetAddress localAddress, int localPort) throws IOException {
		super.open(ip, port, localAddress, localPort);
		// Only the exact string "localhost" is mapped; other names go to name lookup.
		if (ip.equals("localhost")) {
			_host = "127.0.0.1";
		}
		_address = InetAddress.getByName(_host.trim());
		// An already open socket is reused, so a reopen keeps its old local binding and ignores
		// localAddress and localPort.
		if (_socket == null || _socket.isClosed()) {
			if (localAddress == null) {
				_socket = new DatagramSocket();
			} else {
				_socket = new DatagramSocket(localPort, localAddress);
			}
		}
		_isConnected = true;
	}

	public synchronized void close() {
		_isConnected = false;
		if (_socket == null) {
			return;
		}
		_socket.close();
		// Clearing the field lets a later open create a new socket.
		_socket = null;
	}


	public int getType() {
		return 0;
	}

	/**
	 * Sets the traffic class; only applied on JDK 1.4 or later.
	 */
	public void setTrafficClass(int tc) throws SocketException {
		if(isJDK14){
			_socket.setTrafficClass(tc);
		}
	}


}
