package com.fenbetix.transport;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * This class represents a communication between the client and server
 * in terms of IP. It contains the server that responded to the client request
 * and the packet that was sent to the client.
 *
 */
public class ClientRequest implements Serializable
{
	/**
	 * The socket and packet are transient, so after deserialization only the address and port
	 * remain, and the other two getters return null.
	 */
	transient DatagramSocket serverSocket;
	InetAddress address;
	int port;
	transient DatagramPacket packet;

	public ClientRequest( DatagramSocket serverSocket, DatagramPacket packet )
	{
		this.serverSocket = serverSocket;
		// Address and port are copied out now so they survive serialization even though the packet
		// does not.
		this.address = packet.getAddress();
		this.port = packet.getPort();
		this.packet = packet;
	}

	/**
	 * Returns the IP address of the client.
	 */
	public InetAddress getAddress()
	{
		return address;
	}

	/**
	 * Returns the port ID of the client.
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Returns the <tt>DatagramPacket</tt> this <tt>ClientRequest</tt> is
	 * encapsulating. The returned packet is received from the <tt>Client</tt>.
	 */
	public DatagramPacket getPacket()
	{
		return packet;
	}

	/**
	 * Returns the server that contains the <tt>packet</tt> this
	 * <tt>ClientRequest</tt> is encapsulating. */
	public DatagramSocket getServerSocket()
	{
		return serverSocket;
	}
}
