package com.fenbetix.transport;

/**
 * The factory that produces specialized <tt>Transport2</tt>s.
 *
 */
public class TransportFactory
{
    /**
     * The transport type for TCP.
     */
	public final static int TCP = 0;


    /**
     * the transport type for IP.
     */
	public final static int IP = 1;

    /**
     * the transport type for IPX.
     */
	public final static int IPX = 2;

	/**
	 * Static factory only; it cannot be instantiated.
	 */
	private TransportFactory() {}

	/**
	 * Returns a newly created transport.
	 * @param transport The type of the transport desired.
	 * @see com.fenbetix.transport.TransportFactory.TCP
	 */
	public static TransportLayer newTransportLayer(int transport)
	{
		if(!Switches.enabled && transport == TCP)
			return new TcpTransport();

		if(transport == IP)
			return new IpTransport();

		// Any other type, IPX included, is rejected with an unchecked exception.
		throw new UnsupportedOperationException("No such transport layer!");
	}

}
