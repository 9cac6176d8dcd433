/*
 * Receives SNMP traps and informs on a UDP socket, decodes them and delivers them to registered
 * listeners as events. waitForTrap loops on receive, which copies each datagram and queues a
 * PacketHandler holding this session and the bytes on a single queued executor. process decodes
 * v1/v2c messages with BerDecoder and v3 messages with V3Message using this session's engine ID,
 * acknowledges informs and notifies listeners. SNMPv3 users are registered through addV3Params
 * under both a given engine ID and the session's own. _state goes from -1 (no socket) to 0
 * (bound), 1 (listening), 2 (closing) and 3 (closed), and the receive loop stops only at 3.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.AsnException;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.snmp.VarBind;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.fenbetix.snmp.ErrorEvent;
import com.fenbetix.session.Event;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class SnmpSession2 extends TrapEngineRegistry
{
    /**
     * Boot counter shared by all sessions and sent with engine time; getEngineTime raises it when
     * the seconds count passes the int range.
     */
    protected static int _engineBoots = 0;
    
    /**
     * Time base for getEngineTime, fixed when the class loads, so every session in the JVM shares
     * it.
     */
    static long _sysStartTime = System.currentTimeMillis();
    
    transient DatagramSocket _socket;
    
    /**
     * Reused for every receive; receive copies the payload out before handing it off.
     */
    private transient DatagramPacket _packet;
    
    private static final int DEFAULT_TRAPD_BUF_SIZE = 131072;
    
    /**
     * Also the size of the packet buffer; it is replaced by the socket's actual size if the
     * requested size is refused.
     */
    private int _recvBufSize = 131072;
    
    /**
     * Local engine ID passed to v3 decoding, discovery and replies; it holds a fixed default byte
     * string until setEngineID replaces it.
     */
    byte[] _engineID;
    
    /**
     * USM statistics counters, static so all sessions share them, passed into
     * EngineDiscovery.checkDiscovery.
     */
    private static Counter32Value _usmStatsUnknownEngineIDs = new Counter32Value();
    
    private static Counter32Value _usmStatsUnknownUserNames = new Counter32Value();
    
    private static Counter32Value _usmStatsNotInTimeWindows = new Counter32Value();
    
    /**
     * QueuedExecutor runs its tasks one at a time on a single background thread, so packets are
     * handled in arrival order.
     */
    private QueuedExecutor _executor;
    
    PooledExecutor _pooledExecutor;
    
    /**
     * Read once at class load; only the value "yes", in any case, turns on reports for v3 messages
     * that can't be decoded.
     */
    static boolean SEND_REPORT = "yes".equalsIgnoreCase(System.getProperty("trap.sendReport"));   
    
    /**
     * Listens on port 162 on all local addresses.
     */
    public SnmpSession2() throws SocketException {
        this(162);
    }
    
    public SnmpSession2(int port) throws SocketException {
        this(port, null);
    }
    
    public SnmpSession2(int port, InetAddress address) throws SocketException {
        this(port, address, null);
    }
    
    public SnmpSession2(final int port, final InetAddress address, final int poolSize) throws SocketException {
        this(port, address, new PooledExecutor(poolSize));
    }
    
    public SnmpSession2(final int port, final InetAddress inetAddress, PooledExecutor executor) throws SocketException {
        super(0);
        this._engineID = "fasdfklajfasalkjl".getBytes();
        this._executor = new QueuedExecutor();
        this._pooledExecutor = null;
        this._state = -1;
        // A non-positive port leaves the session with no socket, packet buffer or pool, in state
        // -1.
        if (port <= 0) {
            return;
        }
        if (inetAddress == null) {
            try {
                this._socket = new DatagramSocket(port);
            }
            catch (SocketException exception) {
                throw exception;
            }
        }
        else {
            try {
                this._socket = new DatagramSocket(port, inetAddress);
            }
            catch (SocketException exception2) {
                throw exception2;
            }
        }
        // Must run after the socket exists, since it sizes both the socket buffer and the reusable
        // packet.
        this.setReceiveBufferSize(131072);
        // A null executor falls back to a pool of 40 threads.
        if (executor == null) {
            executor = new PooledExecutor(40);
        }
        this._pooledExecutor = executor;
        this._state = 0;
    }
    
    public void waitForTrap() {
        this._state = 1;
        // Runs on the calling thread until close sets state 3; receive failures, including those
        // raised once close has closed the socket, are swallowed and the loop tries again.
        while (this._state != 3) {
            try {
                this.receive();
            }
            catch (Exception ex) {
                // keep listening after a failed receive
            }
        }
    }
    
    @Override
    public synchronized void close() {
        // A second close does nothing once state 3 is reached.
        if (this._state == 3) {
            return;
        }
        // State 2 marks the shutdown, which stops both executors, then the registry, then the
        // socket.
        this._state = 2;
        if (this._executor != null) {
            this._executor.shutdownNow();
        }
        if (this._pooledExecutor != null) {
            this._pooledExecutor.shutdownNow();
        }
        super.close();
        if (this._socket != null) {
            this._socket.close();
        }
        this._state = 3;
    }
    
    public void addV3Params(final String userName, final String authProtocol, final String authPassword, final String privPassword, final byte[] engineID) {
        this.addV3Params(userName, authProtocol, authPassword, 0, privPassword, engineID);
    }
    
    private void doAddV3Params(final String userName, final String authProtocol, final Object authPassword, final int privProtocol, final Object privPassword, byte[] engineID) {
        UsmCrypto.initialize();
        if (userName == null) {
            throw new RuntimeException("Null user name");
        }
        // A null engine ID becomes an empty array, so the user is keyed under the empty ID.
        if (engineID == null) {
            engineID = new byte[0];
        }
        // An existing user for this name and engine ID is reconfigured in place; otherwise a new
        // user is added and its engine registered. A String authPassword selects password setup,
        // any other value makes both secrets be cast to byte[] keys.
        final UsmUser lookupUsmUser = this.lookupUsmUser(userName, engineID);
        if (lookupUsmUser != null) {
            if (authPassword instanceof String) {
                this.configureUsmUser(lookupUsmUser, authProtocol, (String)authPassword, privProtocol, (String)privPassword);
                return;
            }
            this.configureUsmUserKeys(lookupUsmUser, authProtocol, (byte[])authPassword, privProtocol, (byte[])privPassword);
        }
        else if (authPassword instanceof String) {
            this.addUsmUser(new UsmUser(userName, authProtocol, (String)authPassword, privProtocol, (String)privPassword, engineID));
            this.addEngine(engineID);
        }
        else {
            this.addUsmUser(new UsmUser(userName, authProtocol, privProtocol, (byte[])authPassword, (byte[])privPassword, engineID));
            this.addEngine(engineID);
        }
    }
    
    /**
     * Registers the user twice, under the given engine ID and under this session's _engineID, so
     * messages addressed to either ID find it.
     */
    public void addV3Params(final String userName, final String authProtocol, final String authPassword, final int privProtocol, final String privPassword, final byte[] engineID) {
        this.doAddV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, engineID);
        this.doAddV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, this._engineID);
    }
    
    public void addV3Params(final String userName, final String authProtocol, final byte[] authKey, final int privProtocol, final byte[] privKey, final byte[] engineID) {
        this.doAddV3Params(userName, authProtocol, authKey, privProtocol, privKey, engineID);
        this.doAddV3Params(userName, authProtocol, authKey, privProtocol, privKey, this._engineID);
    }
    
    protected static int getEngineTime() {
        // Whole seconds since _sysStartTime, returned as is below Integer.MAX_VALUE; at 2147483650
        // seconds the result is 3, and _engineBoots goes up by one unless it is already
        // Integer.MAX_VALUE.
        final long seconds = (System.currentTimeMillis() - SnmpSession2._sysStartTime) / 1000L;
        if (seconds < 2147483647L) {
            return (int)seconds;
        }
        if (SnmpSession2._engineBoots >= Integer.MAX_VALUE) {
            return (int)(seconds - 2147483647L);
        }
        ++SnmpSession2._engineBoots;
        return (int)(seconds - 2147483647L);
    }
    
    public static int getEngineBoots() {
        return SnmpSession2._engineBoots;
    }
    
    public static void setEngineBoots(final int engineBoots) {
        SnmpSession2._engineBoots = engineBoots;
    }
    
    public byte[] getEngineID() {
        return this._engineID;
    }
    
    public void setEngineID(final byte[] engineID) {
        this._engineID = engineID;
    }
    
    /**
     * If the socket refuses the size, its current size is kept instead; the packet buffer is then
     * allocated at the kept size, 131072 bytes by default.
     */
    public void setReceiveBufferSize(final int size) {
        this._recvBufSize = size;
        try {
            this._socket.setReceiveBufferSize(this._recvBufSize);
        }
        catch (SocketException ex) {
            try {
                this._recvBufSize = this._socket.getReceiveBufferSize();
            }
            catch (SocketException ex2) {
                Logger2.error(ex2);
            }
        }
        final byte[] buf = new byte[this._recvBufSize];
        (this._packet = new DatagramPacket(buf, this._recvBufSize)).setLength(this._recvBufSize);
    }
    
    /**
     * Reads the live socket setting rather than _recvBufSize, and gives 0 if it can't be read.
     */
    public int getReceiveBufferSize() {
        try {
            return this._socket.getReceiveBufferSize();
        }
        catch (SocketException ex) {
            Logger2.error(ex);
            return 0;
        }
    }
    
    public DatagramSocket getSocket() {
        return this._socket;
    }
    
    SnmpValue receive() throws IOException, AsnException {
        // The length is reset each time because the previous receive shrank it to that datagram's
        // size.
        this._packet.setLength(this._recvBufSize);
        this._socket.receive(this._packet);
        final int length = this._packet.getLength();
        final byte[] data = this._packet.getData();
        // The bytes are copied because the next receive overwrites _packet's buffer while this
        // handler may still be waiting in the queue.
        final byte[] array = new byte[length];
        System.arraycopy(data, 0, array, 0, length);
        final PacketHandler packetHandler = new PacketHandler(this, array, length, this._packet.getAddress(), this._packet.getPort());
        try {
            // The handler is queued so this thread goes straight back to receiving; the method
            // returns null in every case.
            this._executor.execute(packetHandler);
        }
        catch (InterruptedException ex) {
            Logger2.error(ex);
        }
        return null;
    }
    
    /**
     * Decodes without acting on the message: no replies, discovery or delivery. Failures become an
     * ErrorEvent to listeners, code 9 for ASN errors and 5 for others, and null is returned.
     */
    public SnmpValue decode(final byte[] array, final int length) {
        SnmpValue pdu2 = null;
        try {
            final int snmpVersion = BerDecoder.getSnmpVersion(array, length);
            if (snmpVersion == 3) {
                pdu2 = V3Message.decodePduMsg(-1, array, length, this, 2, this._engineID).getResultPdu();
            }
            else {
                pdu2 = new BerDecoder(array, length).decodePdu(false);
            }
        }
        catch (AsnException ex) {
            ErrorEvent e = new ErrorEvent(null, "Error occurred.");
            e.setErrorCode(9);
            this.notifyListeners(new Event[] { e });
            Logger2.error(ex);
        }
        catch (Exception ex2) {
            ErrorEvent e2 = new ErrorEvent(null, "Error occurred.");
            e2.setErrorCode(5);
            this.notifyListeners(new Event[] { e2 });
            Logger2.error(ex2);
        }
        return pdu2;
    }
    
    /**
     * Decodes one datagram, replies through datagramSender to the given address and port where
     * needed, and notifies listeners; the decoded value is returned even when it is not delivered.
     */
    public SnmpValue process(final byte[] array, final int length, final InetAddress inetAddress, final int port, final DatagramSender datagramSender) {
        SnmpValue response = null;
        V3Message v3Message = null;
        try {
            final int snmpVersion = BerDecoder.getSnmpVersion(array, length);
            if (snmpVersion == 3) {
                v3Message = V3Message.decodePduMsg(-1, array, length, this, 2, this._engineID);
                response = v3Message.getResultPdu();
            }
            else {
                response = new BerDecoder(array, length).decodePdu(false);
            }
            // A null result means decoding failed without throwing; for v3 the V3Message's own
            // error message and code go to listeners.
            if (response == null) {
                Logger2.warn("Received packet couldn't be decoded.");
                if (snmpVersion == 3) {
                    final ErrorEvent e = new ErrorEvent(null, v3Message.getErrorMessage());
                    e.setErrorCode(v3Message.getErrorCode());
                    this.notifyListeners(new Event[] { e });
                    // The report reuses the incoming msgID as request ID, carries command -88 and
                    // one varbind USM_STATS_DECRYPTION_ERRORS = 1, and is sent with the current
                    // engine time and boots.
                    if (SnmpSession2.SEND_REPORT) {
                        final SnmpPdu pdu = new SnmpPdu();
                        pdu.setRequestID(v3Message.getMsgID());
                        pdu.setCommand(-88);
                        pdu.addVarBind(new VarBind(SnmpOids.USM_STATS_DECRYPTION_ERRORS, new IntegerValue(1)));
                        Logger2.debug("PDU is null, set requestID:" + pdu.getRequestID());
                        PduSender.sendPdu(pdu, v3Message, datagramSender, inetAddress, port, this._engineID, getEngineTime(), SnmpSession2._engineBoots, this, false);
                    }
                    return response;
                }
                return response;
            }
            final int type = response.getType();
            // A v3 message of type -90 is dropped before any reply when no local engine ID is set.
            if (snmpVersion == 3 && type == -90 && (this._engineID == null || this._engineID.length == 0)) {
                Logger2.warn("Can't receive SNMPv3 inform because engineID is not provided.");
                return response;
            }
            if (type == 320 || type == -90) {
                if (snmpVersion == 3) {
                    // A positive result means discovery has dealt with the message, so it is
                    // returned without acknowledgement or delivery.
                    final int checkDiscovery = EngineDiscovery.checkDiscovery(v3Message, this._engineID, getEngineTime(), SnmpSession2._engineBoots, datagramSender, inetAddress, port, this, SnmpSession2._usmStatsUnknownEngineIDs, SnmpSession2._usmStatsNotInTimeWindows, SnmpSession2._usmStatsUnknownUserNames);
                    if (checkDiscovery > 0) {
                        return response;
                    }
                }
                final SnmpPdu pdu2 = (SnmpPdu)response;
                // As the log message says, command -90 is an inform request: the same PDU gets
                // command -94 and is sent back to its source, through the v3 path when the request
                // was v3. This happens before delivery, so listeners see the PDU with command -94.
                if (pdu2.getCommand() == -90) {
                    Logger2.debug("handle snmpv2 inform request");
                    pdu2.setCommand(-94);
                    if (snmpVersion == 3) {
                        PduSender.sendPdu(pdu2, v3Message, datagramSender, inetAddress, port, this._engineID, getEngineTime(), SnmpSession2._engineBoots, this, false);
                    }
                    else {
                        PduSender.sendPdu(pdu2, datagramSender, inetAddress, port, false);
                    }
                }
            }
            // Type -92 is handled as an SnmpV1Trap: it is tagged with the sender's address and
            // delivered.
            if (type == -92) {
                ((SnmpV1Trap)response).setTrapSenderIpAddress(inetAddress);
                this.notifyListeners(new Event[] { response });
                return response;
            }
            // Only types -89 and -90 reach listeners as TrapV2PDU; any other decoded type is
            // returned without being delivered.
            if (type != -89 && type != -90) {
                return response;
            }
            final TrapV2PDU snmpV2TrapPDU = (TrapV2PDU)response;
            snmpV2TrapPDU.setVersion(snmpVersion);
            snmpV2TrapPDU.setIpAddress(inetAddress);
            snmpV2TrapPDU.setSourcePort(port);
            // Destination fields come from the local socket; a session without a socket leaves
            // them unset.
            if (this._socket != null) {
                snmpV2TrapPDU.setDestinationAddress(this._socket.getLocalAddress().getHostAddress());
                snmpV2TrapPDU.setDestinationPort(this._socket.getLocalPort());
            }
            this.notifyListeners(new Event[] { snmpV2TrapPDU });
            return response;
        }
        catch (AsnException ex) {
            ErrorEvent e2 = new ErrorEvent(null, "Error occurred.");
            e2.setErrorCode(9);
            this.notifyListeners(new Event[] { e2 });
            Logger2.error(ex);
            return response;
        }
        catch (Exception ex2) {
            ErrorEvent e3 = new ErrorEvent(null, "Error occurred.");
            e3.setErrorCode(5);
            this.notifyListeners(new Event[] { e3 });
            Logger2.error(ex2);
            return response;
        }
    }
}
