package com.fenbetix.protocol.snmp;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * A UDP-based <code>SnmpTransport</code>.
 *
 * <p>
 * By default, this transport uses the host's default IP
 * address. A different IP address may be specified for
 * multi-homed hosts.
 */
public class UdpSnmpTransport extends SnmpTrapSender
{
	transient DatagramSocket socket;
	private transient DatagramPacket receivePacket;
	private int receiveBufferSize = 128*1024;

	//The default key, every user is also registered under it
	byte[] defaultKey = "fasdfklajfasalkjl".getBytes();

	static SharedTable firstTable = new SharedTable();
	static SharedTable secondTable = new SharedTable();
	static SharedTable thirdTable = new SharedTable();

	//thread pool for task processing
	PooledExecutor threadPool;

	//a queue process tasks from threads
	private QueuedExecutor taskQueue = new QueuedExecutor();

	/**
	 * Construct a SnmpTransport with the default port (162).
	 *
	 * @throws SocketException If the socket cannot bind to this port.
	 */
	public UdpSnmpTransport()
		throws SocketException
	{
		this(162);
	}

	/**
	 * Construct a SnmpTransport.
	 *
	 * @param localPort Which local UDP port to bind to.
	 *
	 * @throws SocketException If the socket cannot bind to this port.
	 */
	public UdpSnmpTransport(int localPort)
		throws SocketException
	{
		this(localPort, (InetAddress) null);
	}

	/**
	 * Construct a SnmpTransport with a non-default InetAddress.
	 *
	 * @param localPort Which local UDP port to bind to.
	 * @param localInetAddress Optional non-default InetAddress.  May be null
	 * if the default InetAddress is desired.  Use this in cases where the
	 * host is multi-homed and you wish to specify on which InetAddress
	 * to listen.
	 *
	 * @throws SocketException If the socket cannot bind to this port and InetAddress.
	 */
	public UdpSnmpTransport(int localPort, InetAddress localInetAddress)
		throws SocketException
	{
		this(localPort, localInetAddress, (PooledExecutor) null);
	}

	/**
	 * Construct a SnmpTransport with a non-default InetAddress.
	 *
	 * @param localPort Which local UDP port to bind to.
	 * @param localInetAddress Optional non-default InetAddress.  May be null
	 * if the default InetAddress is desired.  Use this in cases where the
	 * host is multi-homed and you wish to specify on which InetAddress
	 * to listen.
	 * @param threads number of threads in the thread pool
	 *
	 * @throws SocketException If the socket cannot bind to this port and InetAddress.
	 */
	public UdpSnmpTransport(int localPort, InetAddress localInetAddress, int threads)
		throws SocketException
	{
		this(localPort, localInetAddress, new PooledExecutor(threads));
	}

	/**
	 * Construct a SnmpTransport with a non-default InetAddress.
	 *
	 * @param localPort Which local UDP port to bind to.
	 * @param localInetAddress Optional non-default InetAddress.  May be null
	 * if the default InetAddress is desired.  Use this in cases where the
	 * host is multi-homed and you wish to specify on which InetAddress
	 * to listen.
	 * @param tp the thread pool to process the tasks
	 *
	 * @throws SocketException If the socket cannot bind to this port and InetAddress.
	 */
	public UdpSnmpTransport(int localPort, InetAddress localInetAddress, PooledExecutor tp)
		throws SocketException
	{
		super(0);
		if (localInetAddress == null)
		{
			socket = new DatagramSocket(localPort);
		}
		if (localInetAddress != null || SnmpPdu2.breakAfterFirst)
		{
			socket = new DatagramSocket(localPort, localInetAddress);
		}
		setReceiveBufferSize(128*1024);

		if (tp == null)
		{
			tp = new PooledExecutor(40);
		}
		threadPool = tp;

		// closed
		state = 3;
	}

	/**
	 * Continuously receives packets until the transport is closed.
	 * Should be run in a separate thread.
	*/
	public void receiveLoop()
	{
		// listening
		state = 1;
		while (state != 3)
		{
			try
			{
				receiveOne();
			}
			catch (Exception ex)
			{
				// Cannot do much about it. Just ignore.
			}
		}
	}

	@Override
	public synchronized void close()
	{
		if (state == 3)
		{
			return;
		}
		// closing
		state = 2;
		taskQueue.shutdownNow();
		threadPool.shutdownNow();
		super.close();
		socket.close();
		state = 3;
	}


	public void sendRequest(String user, String engine, String authProto,
		String authKey, byte[] dataProc)
	{
		sendRequest(user, engine, authProto, 0, authKey, dataProc);
	}

	private void doSendRequest(String user, String engine, Object authProto,
		int privProto, Object authKey, byte[] dataProc)
	{
		boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
		SecurityInitializer.init();

		if (user == null)
		{
			throw new RuntimeException("Null user name");
		}
		if (dataProc == null)
		{
			dataProc = new byte[0];
		}

		SnmpV3Context user1 = lookupRegistration(user, dataProc);
		if (user1 != null)
		{
			if (authProto instanceof String)
			{
				registerAgent(user1, engine, (String) authProto, privProto, (String) authKey);
				if (!breakAfterFirst)
				{
					return;
				}
			}
			registerAgentBytes(user1, engine, (byte[]) authProto, privProto, (byte[]) authKey);
			if (!breakAfterFirst)
			{
				return;
			}
		}

		SnmpV3Context user2;
		if (authProto instanceof String)
		{
			user2 = new SnmpV3Context(user, engine, (String) authProto, privProto, (String) authKey, dataProc);
			if (!breakAfterFirst)
			{
				addRegistration(user2);
				this.addAddress(dataProc);
				return;
			}
		}
		user2 = new SnmpV3Context(user, engine, privProto, (byte[]) authProto, (byte[]) authKey, dataProc);
		addRegistration(user2);
		this.addAddress(dataProc);
	}

	public void sendRequest(String user, String engine, String authProto,
		int privProto, String authKey, byte[] dataProc)
	{

		doSendRequest(user, engine, authProto, privProto, authKey, dataProc);

		// also register the user under the default key
		doSendRequest(user, engine, authProto, privProto, authKey, defaultKey);
	}
	
	/**
	 * The same as the above except that the keys are passed in raw instead of Strings.
	 */
	public void sendRequestRaw(String user, String engine, byte[] authProto,
		int privProto, byte[] authKey, byte[] dataProc)
	{
		doSendRequest(user, engine, authProto, privProto, authKey, dataProc);
		doSendRequest(user, engine, authProto, privProto, authKey, defaultKey);
	}

	/**
	 * This method gets the current system time in seconds, counting
	 * from the time at which this class was initialized in the same classloader
	 */
	protected static int secondsSinceStart()
	{
		long ms = System.currentTimeMillis();
		long sec = (ms - startTime) / 1000;
		// past Integer.MAX_VALUE seconds the value wraps and the wrap is counted
		if (sec >= Integer.MAX_VALUE)
		{
			sec -= (long)Integer.MAX_VALUE;
			if (wrapCount < Integer.MAX_VALUE)
			{
				wrapCount++;
			}
		}

		return (int) sec;
	}

	protected static int wrapCount = 0;
	static long startTime = System.currentTimeMillis();

	public static int getWrapCount()
	{
		return wrapCount;
	}

	public static void setWrapCount(int wc)
	{
		wrapCount = wc;
	}


	public byte[] getKey()
	{
		return defaultKey;
	}

	public void setKey(byte[] defaultKey)
	{
		this.defaultKey = defaultKey;
	}

	/**
	* Sets the buffer size for receiving packets. By default, it is
	* 128 KB. For SNMPv3, if you have very large Scoped PDUs, you may
	* want to increase this.
	*/
	public void setReceiveBufferSize(int receiveBufferSize1)
	{
		this.receiveBufferSize = receiveBufferSize1;
		try
		{
			socket.setReceiveBufferSize(receiveBufferSize);
		}
		catch (SocketException ex)
		{
			try
			{
				this.receiveBufferSize = socket.getReceiveBufferSize();
			}
			catch (SocketException ee)
			{
				Logger.error(ee);
			}
		}
		byte[] b = new byte[receiveBufferSize];
		receivePacket = new DatagramPacket(b, receiveBufferSize);
		receivePacket.setLength(receiveBufferSize);
	}

	/**
	 * Return the actual buffer size
	 */
	public int getSocketBufferSize()
	{
		try
		{
			return socket.getReceiveBufferSize();
		}
		catch (SocketException ex)
		{
			Logger.error(ex);
			return 0;
		}
	}

	/**
	 * Return the underlying socket
	 */
	public DatagramSocket getSocket()
	{
		return socket;
	}

	SnmpDataType receiveOne() throws IOException, ReceiveException
	{
		// restore the full length, receive() shrinks it to the last packet
		receivePacket.setLength(receiveBufferSize);
		socket.receive(receivePacket);
		// make a copy of the packet

		int receivedPacketLength = receivePacket.getLength();
		byte[] b = receivePacket.getData();
		byte r[] = new byte[receivedPacketLength];
		System.arraycopy(b, 0, r, 0, receivedPacketLength);

		IncomingPacketTask task = new IncomingPacketTask(this, r, receivedPacketLength,
			receivePacket.getAddress(), receivePacket.getPort());

		try
		{
			taskQueue.execute(task);
		}
		catch (InterruptedException e)
		{
			Logger.error(e);
		}

		return null;
	}
}
