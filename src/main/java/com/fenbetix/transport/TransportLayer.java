package com.fenbetix.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Defines the interface methods that are associated with connection-oriented
 * transports, such as TCP.
 *
 */
public
interface TransportLayer
{
	/**
	 * Sends a packet buffer.
	 */
	public void send(DataPacket buf) throws IOException;

	/**
	 * Sends a string.
	 */
	public void send(String buf) throws IOException;

	/**
	 * Reads data from the underlying transport and stores it in the
	 * given buffer.
	 */
	public int receive(DataPacket buf) throws IOException;

	/**
	 * Connects the local <tt>Transport</tt> to the given remote endpoint.
     * If <tt>laddr</tt> is <tt>null</tt>, then the local host's address
     * will be automatiicaly used. If the <tt>lport</tt> is set to
     * <tt>-1</tt>, then an available port on the local host will be
     * assigned.
	 */
	public void open(String host, int port, InetAddress laddr, int lport)
		throws IOException;

	/**
     * Connects the local <tt>Transport</tt> to the given remote endpoint,
     * with the given timeout.  If <tt>laddr</tt> is <tt>null</tt>, then
     * the local host's address will be automatiicaly used. If the
     * <tt>lport</tt> is set to <tt>-1</tt>, then an available port on
     * the local host will be assigned.  The <tt>timeout</tt> value, which
     * is in milliseconds, specifies the connection timeout.
     */
	public void open(String host, int port, InetAddress laddr, int lport,
					 int timeout) throws IOException;

	/**
	 * Closes this transport.
	 */
	public void close();

	/**
	 * Sets the timeout to the specified value (in milliseconds).
	 */
	public void setTimeout(int timeOut) throws SocketException;

	/**
	 * Returns whether the underlying transport object is currently
	 * connected.
	 */
	public boolean isConnected();

	/**
	 * Resizes receive buffer to the specified value.
	 */
	public void setReceiveBufferSize(int size);

	/**
	 * Returns the size (in bytes) of the receive buffer
	 * associated with this transport.
	 */
	public int getReceiveBufferSize();

	/**
	 * Returns host name this transport is currently connected to,
	 * if any. Otherwise, returns null.
	 **/
	public String getHostName();

	/**
	 * Returns port number this transport is currently connected to,
	 * if any. Otherwise, returns -1.
	 **/
	public int getPort();

	/**
	 * Returns this Tranport's type. 
	 * @see com.fenbetix.transport.TransportFactory.TCP
	 */
	public int getType();

	/**
     * Sets the Traffic Class or type-of-service octet in the IP
     * header for packets sent from this socket.  See RFC 1122
     * for details.  The tc <b>must</b> be in the range 0 <= tc <= 255 or
     * an IllegalArgumentException will be thrown.
     * <p>Notes:
     * <p>Valid values for tc are : IPTOS_LOWCOST (0x02)
     * IPTOS_RELIABILITY (0x04), IPTOS_THROUGHPUT (0x08),
     *  IPTOS_LOWDELAY (0x10).  The last one is set by default.
     * <p>
     * Setting the traffic class has no effect on TCP sockets.
     * The behaviour of setTrafficClass is well define on connected
     * sockets ( bound or STREAM mode ). On unconnected sockets the
     * behaviour depends on the underlying platform.
     *
     * @param trafficClass an <tt>int</tt> value for tc, the traffic class will
     * be the sum of all tcs desired.
     *
     * @exception SocketException if there is an error in
     * the underlying protocol, such as a TCP error.
     * @exception IllegalArgumentException if tc value
     * is illegal.
     */
	public void setTrafficClass(int tc) throws java.net.SocketException;


}
