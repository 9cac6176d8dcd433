package com.fenbetix.snmp;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.fenbetix.session.ErrorEventInfo;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 *
 * TrapListener is used to listen to the trap or inform request
 * sent to the current host. To build a TrapListener, two parameters
 * have to be specified: port number & the bind address.
 * All traps or inform requests sent to the host address and port number
 * specified in the TrapListener will be received by this TrapListener.
 * 
 * This class supports SNMPv1 trap, SNMPv2 trap and SNMPv2 INFORM requests.
 */
public class TrapListener extends SnmpTrapSender {
    /**
     * Set only when the system property trap.sendReport is "yes", in any case. Otherwise no report
     * is sent back for an undecodable SNMPv3 message.
     */
    static boolean SEND_REPORT = "yes".equalsIgnoreCase(System.getProperty("trap.sendReport"));

    /**
     * Static, so engine boots and engine time are shared by every listener in the JVM.
     */
    protected static int _engineBoots = 0;

    static long _sysStartTime = System.currentTimeMillis();
    transient DatagramSocket _socket;
    private transient DatagramPacket _packet;
    private static final int DEFAULT_TRAPD_BUF_SIZE = 128*1024;
    private int _recvBufSize = DEFAULT_TRAPD_BUF_SIZE;
    byte[] _engineID = "fasdfklajfasalkjl".getBytes();

    private static SnmpCounter32 _usmStatsUnknownEngineIDs = new SnmpCounter32();
    private static SnmpCounter32 _usmStatsUnknownUserNames = new SnmpCounter32();
    private static SnmpCounter32 _usmStatsNotInTimeWindows = new SnmpCounter32();

    private QueuedExecutor _executor = new QueuedExecutor();
    PooledExecutor _pooledExecutor = null;

    /**
     * Constructing a TrapListener to listen to default SNMP trap port (162).
     *
     * @throws SocketException if creating socket fails.
     *
     * @see #TrapListener(int, java.net.InetAddress)
     * @see #TrapListener(int, java.net.InetAddress, int)
     */
    public TrapListener() throws SocketException {
        this(162);
    }

    /**
     * Explicity specifies the port number of the TrapListener.
     *
     * This constructor is used only if you need to
     * specify a different port for a TrapListener listening.
     *
     * @exception java.net.SocketException from socket.
     *
     * @see #TrapListener(int, java.net.InetAddress)
     * @see #TrapListener(int, java.net.InetAddress, int)
     */
    public TrapListener(int port) throws SocketException {
        this(port, null);
    }

    /**
     * Bind the TrapListener to a given host address and port number.
     *
     * @exception java.net.SocketException from socket.
     *
     * @see #TrapListener(int, java.net.InetAddress, int)
     */
    public TrapListener(int port, InetAddress address) throws SocketException {
        this(port, address, null);
    }

    /**
     * Bind the TrapListener to a given host address and port number.
     *
     * @param port the port to listen to
     * @param address internet address to listen to
     * @param poolSize the size of the pool to process packets
     *
     * @exception java.net.SocketException from socket.
     */
    public TrapListener(int port, InetAddress address, int poolSize) throws SocketException {
        this(port, address, new PooledExecutor(poolSize));
    }

    /**
     * Bind the TrapListener to a given host address and port number.
     *
     * @param port the port to listen to
     * @param address internet address to listen to
     * @param executor the executor which processes the trap packets
     *
     * @exception java.net.SocketException from socket.
     */
    public TrapListener(int port, InetAddress address, PooledExecutor executor) throws SocketException {
        // A port of zero or less returns here with no socket, no packet buffer and a null
        // _pooledExecutor, so only decode() and process() can be used on such a listener.
        super(0);

        _pooledExecutor = null;

        _state = -1;


        if (port <= 0) {
            return;
        }
        // create DatagramSocket of corresponding InetAddress.
        if (address == null) {
            _socket = new DatagramSocket(port);
        } else {
            _socket = new DatagramSocket(port, address);
        }

        setReceiveBufferSize(DEFAULT_TRAPD_BUF_SIZE);

        if (executor == null) {
            executor = new PooledExecutor(40);
        }

        _pooledExecutor = executor;

        // Open but not yet listening: waitForTrap() changes it to 1, and close() releases the
        // socket and executors even when waitForTrap() never ran.
        _state = 0;
    }

    /**
     * Waits for SNMP trap and handles trap messages.
     */
    public void waitForTrap() {
        // A listener closed before this call stays closed.
        if (_state == 3) {
            return;
        }
        _state = 1;
        // The loop ends only when _state is 3. Every exception is swallowed, including the
        // SocketException a blocked receive throws when close() shuts the socket, so the loop then
        // re-checks the state.
        while (true) {
            try {
                if (_state == 3) {
                    break;
                }

                receiveAndDispatch();
            } catch (Exception ex) {
                // keep listening after a failed receive
            }
        }
    }

    /**
     * The TrapListener stops listening and closes
     * the DatagramSocket.
     */
    @Override
    public synchronized void close() {
        if (_state == 3) {
            return;
        }

        _state = 2;

        // Executors are stopped before the socket is closed, so queued packets are dropped rather
        // than processed against a closed socket.
        if (_executor != null) {
            _executor.shutdownNow();
        }

        if (_pooledExecutor != null) {
            _pooledExecutor.shutdownNow();
        }

        super.close();

        if (_socket != null) {
            _socket.close();
        }

        _state = 3;
    }

    /**
     * Adds a v3 user to the user name list.
     */
    public void addV3Params(String userName, String userContext, String authPass,
                            String privPass, byte[] engineID) {
        // Uses a security level of 0.
        addV3Params(userName, userContext, authPass, 0, privPass, engineID);
    }

    /**
     * Reconfigures a user already known for this name and engine ID, otherwise creates and
     * registers one. A String authKey selects the password form and a byte[] the key form, and
     * encKey must be of the same kind or the cast fails.
     */
    private void doAddV3Params(String userName, String userContext, Object authKey, int securityLevel,
                               Object encKey, byte[] engineID) {
        CipherHelper.initCipher();

        if (userName == null) {
            throw new RuntimeException("Null user name");
        }

        // A null engine ID is stored as an empty array.
        if ((engineID == null)) {
            engineID = new byte[0];
        }

        UsmUser user = lookupUsmUser(userName, engineID);

        if (user == null) {
            if (authKey instanceof String) {
                user = new UsmUser(userName, userContext, (String) authKey, securityLevel, (String) encKey,
                        engineID);

                addUsmUser(user);
                addEngine(engineID);
            } else {
                user = new UsmUser(userName, userContext, securityLevel, (byte[]) authKey, (byte[]) encKey,
                        engineID);

                addUsmUser(user);
                addEngine(engineID);
            }
        } else {
            if (authKey instanceof String) {
                configureUsmUser(user, userContext, (String) authKey, securityLevel, (String) encKey);
            } else {
                configureUsmUserKeys(user, userContext, (byte[]) authKey, securityLevel, (byte[]) encKey);
            }
        }

    }

    /**
     * Adds a v3 user to the user name list.
     */
    public void addV3Params(String userName, String userContext, String authPass, int securityLevel,
                            String privPass, byte[] engineID) {
        // The user is registered twice, under the given engine ID and under this listener's own
        // _engineID, so a lookup keyed by either finds it.
        doAddV3Params(userName, userContext, authPass, securityLevel, privPass, engineID);
        doAddV3Params(userName, userContext, authPass, securityLevel, privPass, _engineID);
    }

    /**
     * Adds a v3 user to the user name list.
     */
    public void addV3Params(String userName, String userContext, byte[] authPass, int securityLevel,
                            byte[] privPass, byte[] engineID) {
        doAddV3Params(userName, userContext, authPass, securityLevel, privPass, engineID);
        doAddV3Params(userName, userContext, authPass, securityLevel, privPass, _engineID);
    }

    /**
     * Returns the seconds elapsed since this class was loaded. For example, 100 seconds after
     * loading it returns 100.
     */
    protected static int getEngineTime() {
        long d = ((System.currentTimeMillis() - _sysStartTime) / 1000);

        // this means there are ~68 years...
        if (d < Integer.MAX_VALUE) {
            return (int) d;
        }

        // After about 68 years the count wraps. An elapsed time of Integer.MAX_VALUE + 5 seconds
        // returns 5 and raises _engineBoots, which stops growing at Integer.MAX_VALUE.
        d = d - Integer.MAX_VALUE;

        if (_engineBoots < Integer.MAX_VALUE) {
            _engineBoots++;

            return (int) d;
        }

        return (int) d;
    }

    public static int getEngineBoots() {
        return _engineBoots;
    }

    public static void setEngineBoots(int boots) {
        _engineBoots = boots;
    }

    public byte[] getEngineID() {
        return _engineID;
    }

    public void setEngineID(byte[] engineID) {
        _engineID = engineID;
    }

    /**
     * Sets the size of receiving buffer to <I>size</I>.
     */
    public void setReceiveBufferSize(int size) {
        // If the socket rejects the size, the size it actually uses is taken instead. If that
        // query also fails, the requested size is kept.
        _recvBufSize = size;

        try {
            _socket.setReceiveBufferSize(_recvBufSize);
        } catch (SocketException se) {
            try {
                _recvBufSize = _socket.getReceiveBufferSize();
            } catch (SocketException ee) {
                Logger2.error(ee);
            }
        }

        // The packet buffer follows the recorded size, so datagrams longer than it are truncated.
        byte[] data = new byte[_recvBufSize];
        _packet = new DatagramPacket(data, _recvBufSize);

        _packet.setLength(_recvBufSize);
    }

    /**
     * Gets socket receiving buffer size.
     */
    public int getReceiveBufferSize() {
        try {
            return _socket.getReceiveBufferSize();
        } catch (SocketException ex) {
            Logger2.error(ex);
        }

        return 0;
    }

    /**
     * Returns the udp underlying socket.
     */
    public DatagramSocket getSocket() {
        return _socket;
    }

    /*
     * receive trap.
     * may throw IOException, AsnException.
     */
    SnmpValue receiveAndDispatch() throws IOException, AsnException {
        // A receive shrinks the packet length to the datagram size, so it is reset each time.
        // Otherwise later datagrams would be cut to the length of an earlier one.
        _packet.setLength(_recvBufSize);

        _socket.receive(_packet);

        int len = _packet.getLength();
        byte[] packetData = _packet.getData();
        // _packet's buffer is reused by the next receive while the task runs on another thread, so
        // the task gets its own copy.
        byte[] data = new byte[len];

        System.arraycopy(packetData, 0, data, 0, len);

        /*
        * dispatch & decode task
        */
        final PacketTask task = new PacketTask(this, data, len, _packet.getAddress(), _packet.getPort());

        try {
            // Tasks go to the single queued _executor, not _pooledExecutor, so they are handled
            // one at a time in arrival order.
            _executor.execute(task);
        } catch (InterruptedException e) {
            Logger2.error(e);
        }

        return null;
    }

    /**
     * Returns null on any failure, after notifying listeners with error code 9 for ASN decoding
     * errors and 5 for anything else.
     */
    public SnmpValue decode(byte[] data, int len) {
        SnmpValue pduResult = null;

        try {
            int version = AsnDecoder.getSnmpVersion(data, len);

            if (version == 3) {
                pduResult = SnmpV3Message.decodePduMsg(-1, data, len, this, 2,
                        _engineID).getResultPdu();
            } else
            {
                AsnDecoder ad = new AsnDecoder(data, len);

                pduResult = ad.decodeMessage(false);
            }
        } catch (AsnException ae) {
            ErrorEventInfo event = new ErrorEventInfo(null, "Error occurred.");

            event.setErrorCode(9);
            notifyListeners(new SubagentEventInfo[]{event});
            Logger2.error(ae);
        } catch (Exception e) {
            ErrorEventInfo event = new ErrorEventInfo(null, "Error occurred.");

            event.setErrorCode(5);
            notifyListeners(new SubagentEventInfo[]{event});
            Logger2.error(e);
        }

        return pduResult;
    }

    /*
    * Decodes a received packet, answers inform requests and notifies the listeners.
    */
    public SnmpValue process(byte[] data, int len, InetAddress addr, int port, SnmpTransport transport) {
        SnmpValue pduResult = null;
        int version = 0;

        try {
            version = AsnDecoder.getSnmpVersion(data, len);

            SnmpV3Message m = null;

            if (version == 3) {
                m = SnmpV3Message.decodePduMsg(-1, data, len, this, 2,
                        _engineID);

                pduResult = m.getResultPdu();
            } else {
                AsnDecoder ad = new AsnDecoder(data, len);
                pduResult = ad.decodeMessage(false);
            }

            if (pduResult == null) {
                Logger2.warn("Received packet couldn't be decoded.");

                // m is never null here, because the version 3 branch above assigned it.
                if (version == 3) {
                    ErrorEventInfo event = new ErrorEventInfo(null, m.getErrorMessage());

                    event.setErrorCode(m.getErrorCode());

                    notifyListeners(new SubagentEventInfo[]{event});

                    if (!SEND_REPORT) {
                        return pduResult;
                    }

                    // The report reuses the failed message's ID so the sender can match it.
                    SnmpPdu pdu = new SnmpPdu();
                    pdu.setRequestID(m.getMsgID());
                    pdu.setCommand(-88);

                    pdu.addVarBind(new VarBind(UsmStats.USM_STATS_DECRYPTION_ERRORS, new AsnInteger(1)));

                    Logger2.debug("PDU is null, set requestID:" + pdu.getRequestID());
                    // send the response to report decryption error...
                    PduSender.sendPdu(pdu, m, transport, addr, port, _engineID, getEngineTime(),
                            _engineBoots, this, false);
                }

                return pduResult;
            }

            int type = pduResult.getType();

            // A version 3 PDU of type -90 is dropped unless this listener has a non-empty engine
            // ID.
            if ((version == 3) && (type == -90) && ((_engineID == null) || (_engineID.length == 0))) {
                Logger2.warn("Can't receive SNMPv3 inform because engineID is not provided.");

                return pduResult;
            }

            if ((type == 320) || (type == -90)) {
                if (version == 3) {
                    int authentication = DiscoveryChecker.checkDiscovery(m, _engineID, getEngineTime(),
                            _engineBoots, transport, addr, port, this,
                            _usmStatsUnknownEngineIDs,
                            _usmStatsNotInTimeWindows,
                            _usmStatsUnknownUserNames);

                    // A positive result means the discovery check has already dealt with the
                    // message, so processing stops.
                    if (authentication > 0) {
                        return pduResult;
                    }
                }

                SnmpPdu spdu = (SnmpPdu) pduResult;

                if (spdu.getCommand() == -90) {
                    Logger2.debug("handle snmpv2 inform request");
                    // The command is changed on the decoded object itself before it is sent back.
                    // Since type was read earlier, this same changed object still reaches the
                    // listeners below.
                    spdu.setCommand(-94);

                    if (version == 3) {
                        PduSender.sendPdu(spdu, m, transport, addr, port, _engineID, getEngineTime(), _engineBoots,
                                this, false);
                    } else {
                        PduSender.sendPdu(spdu, transport, addr, port, false);
                    }
                }
            }

            // Version 1 traps get only the sender address, not the version, port or destination
            // fields set below.
            if (type == -92) {
                // v1 trap
                SnmpV1Trap v1Trap = (SnmpV1Trap) pduResult;
                v1Trap.setTrapSenderIpAddress(addr);

                notifyListeners(new SubagentEventInfo[]{pduResult});

                return pduResult;
            }

            // Any other PDU type is returned without notifying listeners.
            if ((type != -89) && (type != -90)) {
                return pduResult;
            }

            TrapV2PDU trap = (TrapV2PDU) pduResult;

            trap.setVersion(version);
            trap.setIpAddress(addr);
            trap.setSourcePort(port);

            // _socket is null when the listener was built with a port of zero or less, and then
            // the destination stays unset.
            if (_socket != null) {
                trap.setDestinationAddress(_socket.getLocalAddress().getHostAddress());
                trap.setDestinationPort(_socket.getLocalPort());
            }
            notifyListeners(new SubagentEventInfo[]{trap});

            return pduResult;
        } catch (AsnException ae) {
            ErrorEventInfo event = new ErrorEventInfo(null, "Error occurred.");
            event.setErrorCode(9);
            notifyListeners(new SubagentEventInfo[]{event});
            Logger2.error(ae);

            // Returns whatever was decoded before the failure, which may be null.
            return pduResult;
        } catch (Exception e) {
            ErrorEventInfo event = new ErrorEventInfo(null, "Error occurred.");

            event.setErrorCode(5);
            notifyListeners(new SubagentEventInfo[]{event});
            Logger2.error(e);
        }

        return pduResult;
    }

}
