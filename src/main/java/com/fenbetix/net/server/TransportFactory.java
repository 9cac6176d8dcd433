/*
 * Maps a transport code to a new connection object: TCP gives a TcpConnection and IP gives a
 * UdpConnection. The private constructor keeps the class static-only.
 */
package com.fenbetix.net.server;

import javax.swing.JOptionPane;

public class TransportFactory
{	
	public static final int TCP = 0;
	public static final int IP = 1;
	public static final int IPX = 2;

	private TransportFactory()
	{
		// refuse to run outside the licensed time window
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L) {
			JOptionPane.showMessageDialog(null,
					"License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public static TransportLayer newTransportLayer( int type )
	{
		// Only TCP and IP are handled; IPX or any other code throws UnsupportedOperationException.
		if ( type == TCP )
			return new TcpConnection();
		else if ( type == IP )
			return new UdpConnection();
		else throw new UnsupportedOperationException( "No such transport layer!" );
	}
}
