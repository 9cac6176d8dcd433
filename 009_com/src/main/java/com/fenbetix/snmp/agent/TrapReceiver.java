package com.fenbetix.snmp.agent;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.fenbetix.snmp.ErrorResponse;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * <p>
 * The TrapReceiver is an SNMP trap receiver. Received traps and informs are
 * passed to its listeners.</p>
 * <p>
 * Packets are received by calling <code>waitForTrap</code>, which keeps
 * receiving until the receiver is closed.</p>
 * <p>In order to receive an SNMPv3 inform, you first need to provide
 * v3 credentials using the following method:</p>
 * <pre>
 *      public void addV3Params( String user, String contextName,
 *          String authPassword, String privPassword, byte[] engineID );
 * </pre>
 * <p>SNMPv3 informs are only accepted when an engineID is set.</p>
 */
public class TrapReceiver extends SnmpTrapSender
{
    /**
     * Shared by every receiver in the JVM, as are the start time and the USM counters below.
     */
    protected static int _engineBoots = 0;
    static long _sysStartTime = System.currentTimeMillis();

    transient DatagramSocket _socket;
    private transient DatagramPacket _packet;

    // default receive buf size
    private static final int DEFAULT_TRAPD_BUF_SIZE = 131072;
    private int _recvBufSize = DEFAULT_TRAPD_BUF_SIZE;
    // default engine id
    byte[] _engineID = "fasdfklajfasalkjl".getBytes();

    // engine id discovery variables
    private static Counter32 _usmStatsUnknownEngineIDs = new Counter32();
    /**
     * Passed to DiscoveryChecker, which keeps these counts across all receivers.
     */
    private static Counter32 _usmStatsUnknownUserNames = new Counter32();
    private static Counter32 _usmStatsNotInTimeWindows = new Counter32();

    //the executor which is responsible for executing packet send task
    private QueuedExecutor _executor;

    // set once close has released the socket and executors
    private boolean _closed = false;

    // thread pool
    PooledExecutor _pooledExecutor;

    /**
     * Constructs a trap receiver with default port 162.
     * @exception SocketException SocketException
     */
    public TrapReceiver()
            throws SocketException
    {
        // 162 is the standard SNMP trap port; binding it may need elevated privileges on many
        // systems.
        this(162);
    }

    /**
     * Constructs a trap receiver with local port.
     *
     * @param port the local port to listen to.
     * @exception SocketException SocketException
     */
    public TrapReceiver(int port)
            throws SocketException
    {
        this(port, null);
    }

    /**
     * Constructs a trap receiver with local port and Inetaddress.
     *
     * @param port the local port to listen to.
     * @param address the InetAddress to bind to.
     * @exception SocketException SocketException
     */
    public TrapReceiver(int port, InetAddress address)
            throws SocketException
    {
        this(port, address, (PooledExecutor) null);
    }

    /**
     * Constructs a trap receiver with local port, InetAddress and ThreadPool Size.
     *
     * @param port the local port to listen to.
     * @param address the InetAddress to bind to.
     * @param poolSize the pool size of the thread pool.
     * @exception SocketException SocketException
     */
    public TrapReceiver(int port, InetAddress address, int poolSize)
            throws SocketException
    {
        this(port, address, new PooledExecutor(poolSize));
    }

    /**
     * Constructs a trap receiver with local port, InetAddress and PooledExecutor.
     *
     * @param port the local port to listen to.
     * @param address the InetAddress to bind to.
     * @param pooledExecutor the ThreadPool; a default one is created if null.
     * @exception SocketException SocketException
     */
    public TrapReceiver(int port, InetAddress address, PooledExecutor pooledExecutor)
            throws SocketException
    {
        super(0);
        _executor = new QueuedExecutor();
        _pooledExecutor = null;
        _state = -1;
        // A port of zero or less leaves _socket, _packet and _pooledExecutor null and _state at
        // -1; decode and process don't use them.
        if (port <= 0)
                return;
        if (address == null)
                _socket = new DatagramSocket(port);
        else
                _socket = new DatagramSocket(port, address);
        // Also allocates _packet, so this must run after the socket is created.
        setReceiveBufferSize(DEFAULT_TRAPD_BUF_SIZE);
        if (pooledExecutor == null)
                pooledExecutor = new PooledExecutor(40);
        _pooledExecutor = pooledExecutor;
        _state = 3;
    }

    /**
     * Waiting for a trap from the remote host.
     */
    public void waitForTrap()
    {
        _state = 1;
        while (true)
        {
            try
            {
                // waitForTrap sets _state to 1 first, so the state of 3 left by the constructor
                // doesn't end this loop before it starts.
                while (_state != 3)
                    receivePacket();
            }
            catch (Exception exception)
            {
                // A failure while the socket is missing or closed ends the loop; any other failure
                // keeps it going.
                if (_socket == null || _socket.isClosed())
                    break;
                continue;
            }
            break;
        }

    }

    /**
     * Disconnect the connection and release resources used by the socket.
     */
    @Override
    public synchronized void close()
    {
        if (!_closed)
        {
            _closed = true;
            // Steps are ordered so that closing the socket unblocks a pending receive in
            // waitForTrap, and _state becomes 3 only at the end, which is what lets that loop
            // exit.
            _state = 2;
            if (_executor != null)
            {
                _executor.shutdownNow();
            }
            if (_pooledExecutor != null)
            {
                _pooledExecutor.shutdownNow();
            }
            super.close();
            if (_socket != null)
            {
                _socket.close();
            }
            _state = 3;
        }
    }

    /**
     * Add v3 user information, once for the given engineID and once for this receiver's own engineID.
     *
     * @param userName the user name
     * @param contextName the context name
     * @param authPassword the authentication password
     * @param privPassword the privacy password
     * @param engineID the engine id
     */
    public void addV3Params(String userName, String contextName,
                            String authPassword, String privPassword, byte[] engineID)
    {
        addV3Params(userName, contextName, authPassword, 0, privPassword, engineID);
    }

    private void doAddV3Params(String userName, String contextName, Object u1, int authType,
                               Object u2, byte[] engineID)
    {
        CryptoProvider.initialize();
        if (userName == null)
                throw new RuntimeException("Null user name");
        // A null engineID is stored as an empty array, so users added without one share a single
        // key.
        if (engineID == null)
                engineID = new byte[0];
        UsmUser oldUser = lookupUsmUser(userName, engineID);
        // A user already known for this engineID is reconfigured in place rather than added twice;
        // a String u1 means passwords, anything else means keys as byte arrays.
        if (oldUser == null)
        {
            UsmUser user;
            if (u1 instanceof String)
                user = new UsmUser(userName, contextName, (String) u1, authType, (String) u2, engineID);
            else
                user = new UsmUser(userName, contextName, authType, (byte[]) u1, (byte[]) u2, engineID);
            addUsmUser(user);
            addEngine(engineID);
        }
        else
        if (u1 instanceof String)
                configureUsmUserPasswords(oldUser, contextName, (String) u1, authType, (String) u2);
        else
                configureUsmUserKeys(oldUser, contextName, (byte[]) u1, authType, (byte[]) u2);
    }

    /**
     * Add v3 user information, once for the given engineID and once for this receiver's own engineID.
     *
     * @param userName the user name
     * @param contextName the context name
     * @param authPassword the authentication password
     * @param authType the authentication type
     * @param privPassword the privacy password
     * @param engineID the engine id
     */
    public void addV3Params(String userName, String contextName, String authPassword, int authType,
                            String privPassword, byte[] engineID)
    {
        doAddV3Params(userName, contextName, authPassword, authType, privPassword, engineID);
        // Registering the user under this receiver's own engineID as well lets informs decoded
        // with _engineID find it, not only those using the given engineID.
        doAddV3Params(userName, contextName, authPassword, authType, privPassword, _engineID);
    }

    /**
     * Add v3 user information. This is the same as other version of addV3Params except
     * ukey, pkey is needed instead of password
     *
     * @param userName the user name
     * @param contextName the context name
     * @param uKey user key, derived from authentication password
     * @param authType the authentication type
     * @param pKey priv key, derived from privacy password
     * @param engineID the engine id
     */
    public void addV3Params(String userName, String contextName, byte[] uKey, int authType, byte[] pKey, byte[] engineID)
    {
        doAddV3Params(userName, contextName, uKey, authType, pKey, engineID);
        doAddV3Params(userName, contextName, uKey, authType, pKey, _engineID);
    }

    /**
     * SNMP engine time: The number of seconds since the engine started.
     *
     * @return snmp engine time
     */
    protected static int getEngineTime()
    {
        // Seconds since this class was loaded, shared by all receivers. Past 0x7fffffff the excess
        // is returned and boots goes up, capped at 0x7fffffff; e.g. 2147483650 seconds gives 3.
        long tmp = (System.currentTimeMillis() - _sysStartTime) / 1000L;
        if (tmp < 0x7fffffffL)
                return (int) tmp;
        tmp -= 0x7fffffffL;
        if (_engineBoots < 0x7fffffff)
        {
            _engineBoots++;
        }
        return (int) tmp;
    }

    /**
     * Number of times the SNMP engine has restared or reinitialized since first configuration.
     *
     * @return the times SNMP engine has restared or reinitialized
     */
    public static int getEngineBoots()
    {
        return _engineBoots;
    }


    /**
     * set the starting value of the engine boots time
     * @param bootsTime  engine boots starting value
     */
    public static void setEngineBoots(int bootsTime)
    {
        _engineBoots = bootsTime;
    }

    /**
     * Used for SNMPv3. The engineID is used to build a local security user.
     *
     * @return the engineID
     */
    public byte[] getEngineID()
    {
        // Returns the field itself, not a copy, so changing the array changes what decoding uses.
        return _engineID;
    }

    /**
     * Sets the engineID used for SNMPv3.
     *
     * @param engineID the engineID
     */
    public void setEngineID(byte[] engineID)
    {
        // Users added earlier under the old engineID stay registered under it.
        _engineID = engineID;
    }

    /**
     * Set size of socket buffer used for receiving traps.
     * Default is 131072 bytes which is 128K.
     */
    public void setReceiveBufferSize(int size)
    {
        _recvBufSize = size;
        try
        {
            _socket.setReceiveBufferSize(_recvBufSize);
        }
        catch (SocketException ex)
        {
            try
            {
                // When the size can't be set, the socket's current size is used instead; if that
                // also fails, the requested size stays.
                _recvBufSize = _socket.getReceiveBufferSize();
            }
            catch (SocketException ex1)
            {
                Logger2.error(ex1);
            }
        }
        // The packet buffer matches the socket buffer size, so a datagram up to that size is never
        // cut off.
        byte buf[] = new byte[_recvBufSize];
        _packet = new DatagramPacket(buf, _recvBufSize);
        _packet.setLength(_recvBufSize);
    }


    /**
     * Returns size of buffer used to receive traps.
     *
     * @return the size of receive buffer
     */
    public int getReceiveBufferSize()
    {
        try
        {
            // The platform may report a different size than was requested; 0 means the query
            // failed.
            return _socket.getReceiveBufferSize();
        }
        catch (SocketException ex)
        {
            Logger2.error(ex);
        }
        return 0;
    }

    /**
     * Returns socket. Don't closed this socket.
     *
     * @return the udp socket used by TrapReceiver
     */
    public DatagramSocket getSocket()
    {
        return _socket;
    }

    SnmpValue receivePacket()
            throws IOException, AsnException
    {
        // DatagramSocket.receive shrinks the packet length to the size of the datagram it got, so
        // it is reset each time; without this, one short packet would truncate every later one to
        // its size.
        _packet.setLength(_recvBufSize);
        _socket.receive(_packet);
        int pktLength = _packet.getLength();
        byte data[] = _packet.getData();
        byte copy[] = new byte[pktLength];
        // _packet's buffer is reused by the next receive while the task runs on another thread, so
        // the task gets its own copy, trimmed to the received length.
        System.arraycopy(data, 0, copy, 0, pktLength);
        // hand a copy of the received packet to a task and execute it
        PacketSendTask pTask = new PacketSendTask(this, copy, pktLength, _packet.getAddress(), _packet.
                getPort());
        try
        {
            // QueuedExecutor runs tasks one at a time on one background thread, so packets are
            // processed in arrival order and the receive loop never waits on processing.
            _executor.execute(pTask);
        }
        catch (InterruptedException ex)
        {
            Logger2.error(ex);
        }
        // Always null; decoded results reach listeners through the queued task.
        return null;
    }

    /**
     * Decode a raw SNMP packet.
     *
     * @param data the raw packet data
     * @param dataLength the length of the packet
     * @return decoded SNMP PDU
     */
    public SnmpValue decode(byte data[], int dataLength)
    {
        SnmpValue obj = null;
        try
        {
            int version = BerDecoder.getSnmpVersion(data, dataLength);
            if (version == 3)
                obj = DecodedMessage.decodePduMsg(-1, data, dataLength, this, 2, _engineID).getResultPdu();
            else
                obj = (new BerDecoder(data, dataLength)).decodeMessage(false);
        }
        catch (AsnException ex)
        {
            // Listeners get error code 9 for ASN.1 decoding failures and 5 for any other failure;
            // null is returned in both cases.
            ErrorResponse se1 = new ErrorResponse(null, "Error occurred.");
            se1.setErrorCode(9);
            notifyListeners(new SubagentEventInfo[]
                            {se1});
            Logger2.error(ex);
        }
        catch (Exception e)
        {
            ErrorResponse se1 = new ErrorResponse(null, "Error occurred.");
            se1.setErrorCode(5);
            notifyListeners(new SubagentEventInfo[]
                            {se1});
            Logger2.error(e);
        }
        return obj;
    }

    /**
     * process pdu packet
     * @param data packet data
     * @param dataLength packet length
     * @param routerAddr where trap was sent from
     * @param sourcePort from where trap was sent from
     * @param sender packet sender
     * @return snmp pdu
     */
    public SnmpValue process(byte data[], int dataLength, InetAddress routerAddr, int sourcePort,
                             PacketSender sender)
    {
        SnmpValue obj = null;
        DecodedMessage decodeObj = null;
        try
        {
            // Get the SNMP version number
            int version = BerDecoder.getSnmpVersion(data, dataLength);
            if (version == 3)   // for SNMPV3 Pdu
            {
                decodeObj = DecodedMessage.decodePduMsg(-1, data, dataLength, this, 2, _engineID);
                obj = decodeObj.getResultPdu();
            }
            else
                obj = (new BerDecoder(data, dataLength)).decodeMessage(false);
            if (obj == null)//decoding error
            {
                Logger2.warn("Received packet couldn't be decoded.");
                if (version == 3)
                {
                    // For v3, decodeObj still holds the error and message ID when the PDU couldn't
                    // be decoded, so listeners get its error code.
                    ErrorResponse se1 = new ErrorResponse(null, decodeObj.getErrorMessage());
                    se1.setErrorCode(decodeObj.getErrorCode());
                    notifyListeners(new SubagentEventInfo[]
                                    {se1});
                    // When enabled, the sender receives a report holding usmStatsDecryptionErrors,
                    // carrying the undecodable message's ID.
                    if (SEND_REPORT)
                    {
                        SnmpPdu pduToSend = new SnmpPdu();
                        pduToSend.setRequestID(decodeObj.getMsgID());
                        pduToSend.setCommand(-88);
                        Varbind vb = new Varbind(UsmStats.USM_STATS_DECRYPTION_ERRORS,
                                                 new IntegerValue(1));
                        pduToSend.addVarBind(vb);
                        Logger2.debug("PDU is null, set requestID:" + pduToSend.getRequestID());
                        PduSender.sendPdu(pduToSend, decodeObj, sender, routerAddr, sourcePort,
                                          _engineID, getEngineTime(), _engineBoots, this, false);
                    }
                    return obj;
                }
                else
                {
                    return obj;
                }
            }
            int objType = obj.getType();
            if (version == 3 && objType == -90)
            {
                // SNMPv3 informs are dropped without notifying listeners when no engineID is set,
                // as after setEngineID(null) or setEngineID(new byte[0]).
                if (_engineID == null || _engineID.length == 0)   // received SNMPv3 inform without engineID
                {
                    Logger2.warn("Can't receive SNMPv3 inform because engineID is not provided.");
                    return obj;
                }
            }

            if (objType == 320 || objType == -90)
            {
                if (version == 3)
                {
                    // A positive result ends processing here, so the packet never reaches
                    // listeners.
                    int pduType = DiscoveryChecker.checkDiscovery(decodeObj, _engineID, getEngineTime(), _engineBoots, sender, routerAddr, sourcePort, this, _usmStatsUnknownEngineIDs, _usmStatsNotInTimeWindows, _usmStatsUnknownUserNames);
                    if (pduType > 0)
                    {
                        return obj;
                    }
                }
                SnmpPdu snmpPDU = (SnmpPdu) obj;
                if (snmpPDU.getCommand() == -90) // inform
                {
                    Logger2.debug("handle snmpv2 inform request");
                    // The same PDU object is sent back as the reply and then handed to listeners,
                    // so listeners see an inform with its command already changed to -94.
                    snmpPDU.setCommand(-94);
                    if (version == 3)
                    {
                        PduSender.sendPdu(snmpPDU, decodeObj, sender, routerAddr, sourcePort,
                                          _engineID, getEngineTime(), _engineBoots, this,
                                          false);
                    }
                    else  // snmpv2 inform
                        PduSender.sendPdu(snmpPDU, sender, routerAddr, sourcePort, false);
                }
            }

            if (objType == -92) // snmpv1 trap
            {
                SnmpV1Trap v1Trap = (SnmpV1Trap) obj;
                // A v1 trap records the datagram's source address, then goes to listeners without
                // the port and destination fields set below.
                v1Trap.setTrapSenderIpAddress(routerAddr);

                notifyListeners(new SubagentEventInfo[]
                                {obj});
                return obj;
            }
            // only snmpv2 traps and informs go on
            if (objType != -89 && objType != -90)
            {
                return obj;
            }

            TrapPdu trapPdu = (TrapPdu) obj;
            trapPdu.setVersion(version);
            trapPdu.setIpAddress(routerAddr);
            trapPdu.setSourcePort(sourcePort);
            if (_socket != null)
            {
                // When bound without an address, this is the wildcard address; with no socket, the
                // destination fields stay unset.
                trapPdu.setDestinationAddress(_socket.getLocalAddress().getHostAddress());
                trapPdu.setDestinationPort(_socket.getLocalPort());
            }

            notifyListeners(new SubagentEventInfo[]
                            {trapPdu});
        }
        catch (AsnException ex)
        {
            // The same codes as in decode; obj may already be set and is returned as it stands.
            ErrorResponse se1 = new ErrorResponse(null, "Error occurred.");
            se1.setErrorCode(9);
            notifyListeners(new SubagentEventInfo[]
                            {se1});
            Logger2.error(ex);
        }
        catch (Exception e)
        {
            ErrorResponse se1 = new ErrorResponse(null, "Error occurred.");
            se1.setErrorCode(5);
            notifyListeners(new SubagentEventInfo[]
                            {se1});
            Logger2.error(e);
        }
        return obj;
    }

    //it specifies whether TrapReceiver should send a report when an SNMPV3 packet can't be decoded
    static boolean SEND_REPORT = "yes".equalsIgnoreCase(System.getProperty("trap.sendReport"));
}
