package com.fenbetix.snmp;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Sends SNMP messages to a host and port (over UDP or an open TCP connection).
 */
public interface SnmpTransport
{
	/**
	 * Sends the first length bytes of buf to addr:port.
	 */
	public void send(InetAddress addr, int port, byte[] buf, int length) throws IOException;

	/**
	 * Releases the transport.
	 */
	public void close();
}
