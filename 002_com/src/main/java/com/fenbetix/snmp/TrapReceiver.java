/*
 * Listens on a UDP socket for SNMP trap and inform packets, decodes them by version and passes the
 * results to registered listeners. waitForTrap runs the blocking receive loop on the caller's
 * thread. receivePacket copies each datagram out of a reused packet buffer and queues it on a
 * single-thread executor. process does the decoding, the SNMPv3 engine discovery checks, the
 * inform replies and the listener calls. The _state field ties these together: the constructors
 * set -1 or 0, the loop sets 1, and close moves it through 2 to 3, which ends the loop; engine
 * time, engine boots and the USM counters are static and shared by every receiver in the JVM.
 */
package com.fenbetix.snmp;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import com.fenbetix.snmp.SnmpErrorMessage;
import com.fenbetix.snmp.SnmpMessage;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class TrapReceiver extends EngineRegistrySession {
    /**
     * Shared by all receivers; sent with every SNMPv3 reply and increased by getEngineTime once
     * uptime passes Integer.MAX_VALUE seconds.
     */
    protected static int _engineBoots = 0;
    /**
     * Set once when the class loads, so engine time counts seconds since class load, not since
     * this receiver was built.
     */
    static long _sysStartTime;
    transient DatagramSocket _socket;
    private transient DatagramPacket _packet;
    private static final int DEFAULT_TRAPD_BUF_SIZE = 131072;
    /**
     * Also the size of the packet buffer; setReceiveBufferSize may replace it with the size the
     * socket actually reports.
     */
    private int _recvBufSize = 131072;
    byte[] _engineID;
    private static SnmpCounter32 _usmStatsUnknownEngineIDs;
    private static SnmpCounter32 _usmStatsUnknownUserNames;
    private static SnmpCounter32 _usmStatsNotInTimeWindows;
    /**
     * A single background thread runs the queued tasks, so received packets are handed on one at a
     * time, in arrival order.
     */
    private QueuedExecutor _executor;
    /**
     * Stays null only when no socket is opened; shut down by close.
     */
    PooledExecutor _pooledExecutor;

    public TrapReceiver()
            throws SocketException {
        // 162 is the standard SNMP trap port.
        this(162);
    }

    public TrapReceiver(int aPort)
            throws SocketException {
        this(aPort, null);
    }

    public TrapReceiver(int aPort, InetAddress aIp)
            throws SocketException {
        this(aPort, aIp, null);
    }

    public TrapReceiver(int aPort, InetAddress aIp, int aThreadNum)
            throws SocketException {
        this(aPort, aIp, new PooledExecutor(aThreadNum));
    }

    public TrapReceiver(int aPort, InetAddress aIp, PooledExecutor aPooledExecutor)
            throws SocketException {
        super(0);
        this._engineID = "fasdfklajfasalkjl".getBytes();
        this._executor = new QueuedExecutor();
        this._pooledExecutor = null;
        // -1 marks a receiver with no socket: when the port is zero or negative the early return
        // leaves the socket, packet and pool null, so setReceiveBufferSize would throw and
        // waitForTrap stops on its first receive.
        this._state = -1;
        if (aPort <= 0) {
            return;
        }
        if (aIp == null) {
            this._socket = new DatagramSocket(aPort);
        } else {
            this._socket = new DatagramSocket(aPort, aIp);
        }
        // Must come after the socket is created, because it configures the socket and allocates
        // the packet that receivePacket reuses.
        this.setReceiveBufferSize(131072);
        if (aPooledExecutor == null) {
            // Falls back to a pool of 40 threads when no pool was supplied.
            aPooledExecutor = new PooledExecutor(40);
        }
        this._pooledExecutor = aPooledExecutor;
        this._state = 0;
    }

    public void waitForTrap() {
        // A receiver closed before this call stays closed.
        if (this._state == 3) {
            return;
        }
        this._state = 1;
        while (this._state != 3) {
            try {
                this.receivePacket();
            } catch (Exception ex) {
                // a failed packet does not stop the receive loop, a missing or closed socket does
                if (this._socket == null || this._socket.isClosed()) {
                    break;
                }
            }
        }
    }

    @Override
    public synchronized void close() {
        if (this._state == 3) {
            return;
        }
        // 2 marks closing; it does not end the loop by itself, but closing the socket below makes
        // a blocked receive throw, and the loop then breaks.
        this._state = 2;
        if (this._executor != null) {
            // Executors are stopped before the socket closes, so queued packets are dropped rather
            // than processed during shutdown.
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

    public void addV3Params(String aUserName, String aContextName, String aAuthPassword, String aPrivPassword, byte[] aAuthEngineID) {
        // Auth protocol 0 is passed on for callers that give passwords without a protocol.
        this.addV3Params(aUserName, aContextName, aAuthPassword, 0, aPrivPassword, aAuthEngineID);
    }

    private void doAddV3Params(String aUserName, String aContextName, Object aAuthKey, int aAuthProtocol, Object aPrivKey, byte[] aAuthEngineID) {
        Platform.check();
        if (aUserName == null) {
            throw new RuntimeException("Null user name");
        }
        if (aAuthEngineID == null) {
            // A null engine ID is replaced by an empty array, so lookup and registration use the
            // same key.
            aAuthEngineID = new byte[0];
        }
        UsmUser tmpUser = this.lookupUsmUser(aUserName, aAuthEngineID);
        // An existing user is reconfigured in place, and no engine is registered again.
        if (tmpUser != null) {
            // The key type decides the path; a null auth key fails instanceof String and takes the
            // byte array path.
            if (aAuthKey instanceof String) {
                this.configureUsmUser(tmpUser, aContextName, (String)aAuthKey, aAuthProtocol, (String)aPrivKey);
            } else {
                this.configureUsmUserKeys(tmpUser, aContextName, (byte[])aAuthKey, aAuthProtocol, (byte[])aPrivKey);
            }
            return;
        }
        UsmUser tmpUser2;
        if (aAuthKey instanceof String) {
            tmpUser2 = new UsmUser(aUserName, aContextName, (String)aAuthKey, aAuthProtocol, (String)aPrivKey, aAuthEngineID);
            this.addUsmUser(tmpUser2);
            this.addEngine(aAuthEngineID);
        } else {
            tmpUser2 = new UsmUser(aUserName, aContextName, aAuthProtocol, (byte[])aAuthKey, (byte[])aPrivKey, aAuthEngineID);
            this.addUsmUser(tmpUser2);
            this.addEngine(aAuthEngineID);
        }
    }

    public void addV3Params(String aUserName, String aContextName, String aAuthPassword, int aAuthProtocol, String aPrivPassword, byte[] aAuthEngineID) {
        // Each user is registered twice, under the given engine ID and under this receiver's own
        // engine ID, so messages addressed to either can be authenticated.
        this.doAddV3Params(aUserName, aContextName, aAuthPassword, aAuthProtocol, aPrivPassword, aAuthEngineID);
        this.doAddV3Params(aUserName, aContextName, aAuthPassword, aAuthProtocol, aPrivPassword, this._engineID);
    }

    public void addV3Params(String aUserName, String aContextName, byte[] aAuthKey, int aAuthProtocol, byte[] aPrivKey, byte[] aAuthEngineID) {
        this.doAddV3Params(aUserName, aContextName, aAuthKey, aAuthProtocol, aPrivKey, aAuthEngineID);
        this.doAddV3Params(aUserName, aContextName, aAuthKey, aAuthProtocol, aPrivKey, this._engineID);
    }

    protected static int getEngineTime() {
        // Whole seconds since class load; for example, 90 500 ms of uptime gives 90.
        long tmpSysUpTime = (System.currentTimeMillis() - _sysStartTime) / 1000L;
        if (tmpSysUpTime < Integer.MAX_VALUE) {
            return (int)tmpSysUpTime;
        }
        // Past the int range the time wraps: 2147483650 seconds gives 3, and boots rises by one
        // unless it is already Integer.MAX_VALUE.
        tmpSysUpTime -= Integer.MAX_VALUE;
        if (_engineBoots < Integer.MAX_VALUE) {
            ++_engineBoots;
            return (int)tmpSysUpTime;
        }
        return (int)tmpSysUpTime;
    }

    public static int getEngineBoots() {
        return _engineBoots;
    }

    public static void setEngineBoots(int aEngineBoots) {
        _engineBoots = aEngineBoots;
    }

    public byte[] getEngineID() {
        return this._engineID;
    }

    public void setEngineID(byte[] aEngineID) {
        this._engineID = aEngineID;
    }

    public void setReceiveBufferSize(int aRecvBufSize) {
        this._recvBufSize = aRecvBufSize;
        try {
            // If the socket refuses the size, the size it currently reports is used instead; if
            // that also fails, the requested size is kept.
            this._socket.setReceiveBufferSize(this._recvBufSize);
        } catch (SocketException se) {
            try {
                this._recvBufSize = this._socket.getReceiveBufferSize();
            } catch (SocketException se2) {
                Logger2.error(se2);
            }
        }
        // The packet is rebuilt with the final size, so one datagram can fill the whole buffer.
        byte[] tmpBuf = new byte[this._recvBufSize];
        this._packet = new DatagramPacket(tmpBuf, this._recvBufSize);
        this._packet.setLength(this._recvBufSize);
    }

    public int getReceiveBufferSize() {
        try {
            return this._socket.getReceiveBufferSize();
        } catch (SocketException se) {
            Logger2.error(se);
            return 0;
        }
    }

    public DatagramSocket getSocket() {
        return this._socket;
    }

    SnmpValue receivePacket()
            throws IOException, DecodeException {
        // The length is reset before each receive because receive shrinks it to the size of the
        // last datagram.
        this._packet.setLength(this._recvBufSize);
        this._socket.receive(this._packet);
        int tmpLength = this._packet.getLength();
        byte[] tmpSrc = this._packet.getData();
        // The bytes are copied because the packet buffer is overwritten by the next receive while
        // the task may still be queued.
        byte[] trapBytes = new byte[tmpLength];
        System.arraycopy(tmpSrc, 0, trapBytes, 0, tmpLength);
        PacketTask tmpTask = new PacketTask(this, trapBytes, tmpLength, this._packet.getAddress(), this._packet.getPort());
        try {
            this._executor.execute(tmpTask);
        } catch (InterruptedException ie) {
            Logger2.error(ie);
        }
        // Always returns null; results reach callers only through the queued task.
        return null;
    }

    public SnmpValue decode(byte[] aData, int aLength) {
        SnmpValue tmpValue = null;
        try {
            // Version 3 goes through the USM-aware decoder with this receiver's engine ID; any
            // other version uses the plain BER decoder.
            int snmpVersion = SnmpBerDecoder.getSnmpVersion(aData, aLength);
            V3Message tmpMsg = null;
            if (snmpVersion == 3) {
                tmpMsg = V3Message.decodePduMsg(-1, aData, aLength, this, 2, this._engineID);
                tmpValue = tmpMsg.getResultPdu();
            } else {
                SnmpBerDecoder tmpDecoder = new SnmpBerDecoder(aData, aLength);
                tmpValue = tmpDecoder.decodePdu(false);
            }
        } catch (DecodeException e) {
            // Decode failures report error code 9 and any other failure reports 5; in both cases
            // null is returned.
            final SnmpErrorMessage tmpEvent = new SnmpErrorMessage(null, "Error occurred.");
            tmpEvent.setErrorCode(9);
            this.notifyListeners(new SnmpMessage[]{tmpEvent});
            Logger2.error(e);
        } catch (Exception e) {
            SnmpErrorMessage tmpEvent2 = new SnmpErrorMessage(null, "Error occurred.");
            tmpEvent2.setErrorCode(5);
            this.notifyListeners(new SnmpMessage[]{tmpEvent2});
            Logger2.error(e);
        }
        return tmpValue;
    }

    public SnmpValue process(byte[] aData, int aLength, InetAddress aRemoteIp, int aRemotePort, DatagramSender aSender) {
        SnmpValue tmpValue = null;
        try {
            int snmpVersion = SnmpBerDecoder.getSnmpVersion(aData, aLength);
            V3Message tmpMsg = null;
            if (snmpVersion == 3) {
                tmpMsg = V3Message.decodePduMsg(-1, aData, aLength, this, 2, this._engineID);
                tmpValue = tmpMsg.getResultPdu();
            } else {
                SnmpBerDecoder tmpDecoder = new SnmpBerDecoder(aData, aLength);
                tmpValue = tmpDecoder.decodePdu(false);
            }
            // A null result means the message could not be decoded; for SNMPv3 the decoder's own
            // error code and message reach listeners.
            if (tmpValue == null) {
                Logger2.warn("Received packet couldn't be decoded.");
                if (snmpVersion == 3) {
                    SnmpErrorMessage tmpEvent = new SnmpErrorMessage(null, tmpMsg.getErrorMessage());
                    tmpEvent.setErrorCode(tmpMsg.getErrorCode());
                    this.notifyListeners(new SnmpMessage[]{tmpEvent});
                    // Only when the trap.sendReport property was set at class load is a report
                    // with a decryption error count sent back to the sender.
                    if (SEND_REPORT) {
                        SnmpPdu tmpPdu = new SnmpPdu();
                        tmpPdu.setRequestID(tmpMsg.getMsgID());
                        tmpPdu.setCommand(-88);
                        tmpPdu.addVarBind(new VarBind(UsmStats.USM_STATS_DECRYPTION_ERRORS, new IntegerValue(1)));
                        Logger2.debug("PDU is null, set requestID:" + tmpPdu.getRequestID());
                        PduSender.sendPdu(tmpPdu, tmpMsg, aSender, aRemoteIp, aRemotePort, this._engineID, TrapReceiver.getEngineTime(), _engineBoots, this, false);
                    }
                }
                return tmpValue;
            }
            int tmpType = tmpValue.getType();
            // Per the log text, type -90 is an inform, which for SNMPv3 is dropped when this
            // receiver has no engine ID to answer with.
            if (snmpVersion == 3 && tmpType == -90 && (this._engineID == null || this._engineID.length == 0)) {
                Logger2.warn("Can't receive SNMPv3 inform because engineID is not provided.");
                return tmpValue;
            }
            if (tmpType == 320 || tmpType == -90) {
                if (snmpVersion == 3) {
                    // A positive result means discovery handling answered or rejected the message,
                    // so it is neither acknowledged nor passed to listeners.
                    int tmpErrorCode = EngineDiscovery.checkDiscovery(tmpMsg, this._engineID, TrapReceiver.getEngineTime(), _engineBoots, aSender, aRemoteIp, aRemotePort, this, _usmStatsUnknownEngineIDs, _usmStatsNotInTimeWindows, _usmStatsUnknownUserNames);
                    if (tmpErrorCode > 0) {
                        return tmpValue;
                    }
                }
                SnmpPdu tmpPdu = (SnmpPdu)tmpValue;
                if (tmpPdu.getCommand() == -90) {
                    Logger2.debug("handle snmpv2 inform request");
                    // An inform is answered by rewriting its command to -94 and sending the same
                    // PDU back to the source address and port.
                    tmpPdu.setCommand(-94);
                    if (snmpVersion == 3) {
                        PduSender.sendPdu(tmpPdu, tmpMsg, aSender, aRemoteIp, aRemotePort, this._engineID, TrapReceiver.getEngineTime(), _engineBoots, this, false);
                    } else {
                        PduSender.sendPdu(tmpPdu, aSender, aRemoteIp, aRemotePort, false);
                    }
                }
            }
            // Type -92 is decoded as a V1TrapPdu; its sender address is taken from the datagram.
            if (tmpType == -92) {
                V1TrapPdu tmpV1Trap = (V1TrapPdu)tmpValue;
                tmpV1Trap.setTrapSenderIpAddress(aRemoteIp);
                this.notifyListeners(new SnmpMessage[]{tmpValue});
                return tmpValue;
            }
            // Informs reach this branch after their reply, so listeners see both type -89 and type
            // -90 PDUs, tagged with source and local endpoints.
            if (tmpType == -89 || tmpType == -90) {
                TrapPdu tmpPdu = (TrapPdu)tmpValue;
                tmpPdu.setVersion(snmpVersion);
                tmpPdu.setIpAddress(aRemoteIp);
                tmpPdu.setSourcePort(aRemotePort);
                // Without a socket the destination fields are left unset.
                if (this._socket != null) {
                    tmpPdu.setDestinationAddress(this._socket.getLocalAddress().getHostAddress());
                    tmpPdu.setDestinationPort(this._socket.getLocalPort());
                }
                this.notifyListeners(new SnmpMessage[]{tmpPdu});
                return tmpValue;
            }
        } catch (DecodeException e) {
            final SnmpErrorMessage tmpEvent = new SnmpErrorMessage(null, "Error occurred.");
            tmpEvent.setErrorCode(9);
            this.notifyListeners(new SnmpMessage[]{tmpEvent});
            Logger2.error(e);
        } catch (Exception e) {
            SnmpErrorMessage tmpEvent2 = new SnmpErrorMessage(null, "Error occurred.");
            tmpEvent2.setErrorCode(5);
            this.notifyListeners(new SnmpMessage[]{tmpEvent2});
            Logger2.error(e);
        }
        // Types matched by no branch, such as 320, are returned without notifying listeners.
        return tmpValue;
    }

    static boolean SEND_REPORT;

    static {
        _sysStartTime = System.currentTimeMillis();
        _usmStatsUnknownEngineIDs = new SnmpCounter32();
        _usmStatsUnknownUserNames = new SnmpCounter32();
        _usmStatsNotInTimeWindows = new SnmpCounter32();
        // Read once at class load; only the value "yes", in any letter case, enables reports.
        SEND_REPORT = "yes".equalsIgnoreCase(System.getProperty("trap.sendReport"));
    }
}
