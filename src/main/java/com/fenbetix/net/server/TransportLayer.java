/*
 * Declares the operations of one transport endpoint. open takes a remote host and port plus a
 * local address and port number, and a second form adds a timeout. Packets or strings are then
 * sent and received, and size, timeout and traffic-class settings are exposed.
 */
package com.fenbetix.net.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public interface TransportLayer extends TransportType
{
	public void open(String host, int port, InetAddress localip, int portno) throws IOException;
	public void open(String host, int port, InetAddress localip, int portno, int nTimeout) throws IOException;

	public void send(DataPacket packet) throws IOException;
	public void send(String s) throws IOException;
	public int receive(DataPacket packet) throws IOException;
	public void close();

	public void setTimeout(int timeout) throws java.net.SocketException;
	void setTrafficClass(int trafficClass) throws SocketException;


	int getType();

	String getHostName();

	int getPort();

	void setReceiveBufferSize(int size);

	int getReceiveBufferSize();

	boolean isConnected();

}
