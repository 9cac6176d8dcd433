/*
 * Receives SNMP traps and informs on a UDP socket, decodes them, and passes them to listeners as
 * events. waitForTrap calls receive in a loop. Each call reads one datagram, copies its bytes into
 * a PacketTask and queues it on an executor, then goes back to reading. process decodes v1/v2c or
 * v3 messages and, for v3, runs engine discovery against this receiver's engine ID, time and
 * boots. It answers informs with a response PDU and notifies listeners with trap objects or error
 * events. close sets _state to 3, the value that ends the receive loop, after shutting down both
 * executors and the socket.
 */
package com.fenbetix.snmp;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.fenbetix.session.ErrorEvent;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Extends the trap sender so the same object can send replies (inform responses, reports,
 * discovery answers), being passed as context to PduSender and EngineDiscovery.
 */
public class TrapReceiver extends SnmpTrapSender
{

    /**
     * Shared by all instances; getEngineTime increments it once uptime passes Integer.MAX_VALUE
     * seconds, and setEngineBoots can overwrite it.
     */
    protected static int _engineBoots = 0;
    static long _sysStartTime = 0;

    static
    {
        // Engine time is counted in seconds from this moment, when the class is loaded, not from
        // when a receiver is constructed.
        _sysStartTime = System.currentTimeMillis();
    }

    /**
     * Stays null when the constructor gets a port of zero or less; receive and
     * setReceiveBufferSize then cannot be used.
     */
    transient DatagramSocket _socket;
    /**
     * One packet buffer is reused for every datagram; receive copies the bytes out before queuing
     * them.
     */
    private transient DatagramPacket _packet;

    /**
     * 128 * 1024 = 131072 bytes.
     */
    private static final int DEFAULT_TRAPD_BUF_SIZE = 128 * 1024;
    private int _recvBufSize = DEFAULT_TRAPD_BUF_SIZE;

    /**
     * Local engine ID passed to v3 decoding, reports and discovery; addV3Params also registers
     * every user under it; setEngineID replaces it.
     */
    byte[] _engineID = "fasdfklajfasalkjl".getBytes();
    /**
     * Static, so these USM statistics counters are shared across all receivers and passed to
     * EngineDiscovery.checkDiscovery.
     */
    private static Counter32 _usmStatsUnknownEngineIDs = new Counter32();
    private static Counter32 _usmStatsUnknownUserNames = new Counter32();
    private static Counter32 _usmStatsNotInTimeWindows = new Counter32();

    /**
     * A QueuedExecutor runs queued tasks one at a time on a background thread, so queued packets
     * are handled in arrival order.
     */
    private QueuedExecutor _executor = new QueuedExecutor();

    /**
     * Shut down by close; the constructor fills in a 40-thread pool when none is given.
     */
    PooledExecutor _pooledExecutor = null;

    public TrapReceiver() throws SocketException
    {
        // 162 is the standard SNMP trap port.
        this(162);
    }

    /**
     * This creates a SnmpTrap Reciever with the specified port.
     */
    public TrapReceiver(int port) throws SocketException
    {
        this(port, null);
    }

    /**
     * This creates a SnmpTrap Reciever with the specified port.
     */
    public TrapReceiver(int port, InetAddress addr) throws SocketException
    {
        this(port, addr, (PooledExecutor) null);
    }

    public TrapReceiver(int port, InetAddress addr, int threads) throws SocketException
    {
        this(port, addr, new PooledExecutor(threads));
    }
    
    public TrapReceiver(int port, InetAddress addr, PooledExecutor pool) throws SocketException
    {
        super(0);

        // -1 remains the state when port is not positive: no socket, no pooled executor.
        _state = -1;
        if (port > 0)
        {
            if (addr == null)
            {
                _socket = new DatagramSocket(port);
            }
            else
            {
                _socket = new DatagramSocket(port, addr);
            }
            // Must follow socket creation because it queries and configures the socket and
            // allocates the packet buffer.
            setReceiveBufferSize(DEFAULT_TRAPD_BUF_SIZE);
            _pooledExecutor = pool;
            if (_pooledExecutor == null) {
                _pooledExecutor = new PooledExecutor(40);
            }
            // 3 is the stopped state that close also sets; waitForTrap switches it to 1 on entry.
            _state = 3;
        }
    }

    /**
     * Blocks the calling thread. Exceptions are swallowed and the loop keeps reading unless the
     * socket is gone or closed.
     */
    public void waitForTrap()
    {
        _state = 1;
        // receive until close() sets the state back to 3
        while (_state != 3)
        {
            try
            {
                receive();
            }
            catch (Exception e)
            {
                // a missing or closed socket ends the loop
                if (_socket == null || _socket.isClosed())
                    break;
            }
        }
    }

    @Override
    public synchronized void close()
    {
        // Tears down unless already stopped with no open socket; for example, a receiver built
        // with port 0 (state -1) still runs the teardown.
        if (_state != 3 || (_socket != null && !_socket.isClosed()))
        {
            // While in state 2 the receive loop keeps going until closing the socket makes receive
            // throw, which then breaks the loop.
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
        }
        // Set even when teardown was skipped, so repeated calls leave the receiver stopped.
        _state = 3;
    }

    public void addV3Params(String userName, String authProtocol, String authKey,
                            String privProtocol, byte[] engineID)
    {
        // Passes key format 0 and places privProtocol in the privKey slot of the six-argument
        // overload.
        addV3Params(userName, authProtocol, authKey, 0, privProtocol, engineID);
    }

    /**
     * The runtime type of authKey chooses the path: a String selects the password variants,
     * anything else (including null) is cast to byte[], and privKey is cast to the same type. An
     * existing user for the name and engine ID is reconfigured; otherwise a new user is added and
     * its engine registered.
     */
    private void doAddV3Params(String userName, String authProtocol, Object authKey, int keyFormat,
                               Object privKey, byte[] engineID)
    {
        UsmSupport.init();
        if (userName == null)
        {
            throw new RuntimeException("Null user name");
        }
        if (engineID == null)
        {
            // A null engine ID is treated as an empty one for lookup and registration.
            engineID = new byte[0];
        }
        UsmUser user = lookupUsmUser(userName, engineID);
        if (user != null)
        {
            if (authKey instanceof String)
            {
                configureUsmUserWithPasswords(user, authProtocol, (String) authKey, keyFormat, (String) privKey);
            }
            else
            {
                configureUsmUserWithKeys(user, authProtocol, (byte[]) authKey, keyFormat, (byte[]) privKey);
            }
        }
        else
        {
            if (authKey instanceof String)
            {
                user = new UsmUser(userName, authProtocol, (String) authKey, keyFormat, (String) privKey, engineID);
            }
            else
            {
                user = new UsmUser(userName, authProtocol, keyFormat, (byte[]) authKey, (byte[]) privKey, engineID);
            }
            addUsmUser(user);
            addEngine(engineID);
        }
    }

    public void addV3Params(String userName, String authProtocol, String authKey, int keyFormat,
                            String privKey, byte[] engineID)
    {
        // Registers the user under the caller's engine ID and then under _engineID; if both are
        // equal, the second call finds the user and reconfigures it.
        doAddV3Params(userName, authProtocol, authKey, keyFormat, privKey, engineID);
        doAddV3Params(userName, authProtocol, authKey, keyFormat, privKey, _engineID);
    }

    public void addV3Params(String userName, String authProtocol, byte[] authKey, int keyFormat, byte[] privKey,
                            byte[] engineID)
    {
        doAddV3Params(userName, authProtocol, authKey, keyFormat, privKey, engineID);
        doAddV3Params(userName, authProtocol, authKey, keyFormat, privKey, _engineID);
    }

    /**
     * Seconds since class load. Past Integer.MAX_VALUE the excess is returned and boots
     * incremented; for example, 2147483650 seconds returns 3, and each such call adds one to
     * _engineBoots.
     */
    protected static int getEngineTime()
    {
        long seconds = (System.currentTimeMillis() - _sysStartTime) / 1000;
        if (seconds < Integer.MAX_VALUE)
        {
            return (int) seconds;
        }
        else
        {
            seconds -= Integer.MAX_VALUE;
            if (_engineBoots < Integer.MAX_VALUE)
            {
                _engineBoots++;
            }
            return (int) seconds;
        }
    }

    /**
     * Static method to get the snmpEngineBoots.
     */
    public static int getEngineBoots()
    {
        return _engineBoots;
    }

    public static void setEngineBoots(int eb)
    {
        _engineBoots = eb;
    }

    public byte[] getEngineID()
    {
        return _engineID;
    }

    public void setEngineID(byte[] x)
    {
        _engineID = x;
    }

    /**
     * If the OS rejects the size, the size the socket actually reports is used. If that query also
     * fails, the requested size is kept. The packet buffer is then allocated at the chosen size.
     */
    public void setReceiveBufferSize(int recvBufSize)
    {
        _recvBufSize = recvBufSize;

        try
        {
            _socket.setReceiveBufferSize(_recvBufSize);
        }
        catch (SocketException se)
        {
            try
            {
                _recvBufSize = _socket.getReceiveBufferSize();
            }
            catch (SocketException se2)
            {
                Logger2.error(se2);
            }
        }

        byte[] data = new byte[_recvBufSize];
        _packet = new DatagramPacket(data, _recvBufSize);
        _packet.setLength(_recvBufSize);
    }

    /**
     * Returns 0 when the socket cannot report its size.
     */
    public int getReceiveBufferSize()
    {
        try
        {
            return _socket.getReceiveBufferSize();
        }
        catch (SocketException se)
        {
            Logger2.error(se);
            return 0;
        }
    }

    public DatagramSocket getSocket()
    {
        return _socket;
    }

    /**
     * Always returns null; decoding happens in the queued task. If queuing is interrupted, the
     * packet is logged and dropped.
     */
    SnmpValue receive() throws IOException, AsnException
    {
        // A previous receive shrank the length to that datagram's size, so it is reset to the full
        // buffer before reading again.
        _packet.setLength(_recvBufSize);
        _socket.receive(_packet);
        int length = _packet.getLength();
        byte[] pktData = _packet.getData();
        byte[] data = new byte[length];
        System.arraycopy(pktData, 0, data, 0, length);
        PacketTask task = new PacketTask(this, data, length, _packet.getAddress(), _packet.getPort());
        try
        {
            _executor.execute(task);
        }
        catch (InterruptedException e)
        {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Decodes like process but sends no replies and, on failure, only notifies an error event
     * (code 9 for ASN.1 errors, 5 for others) and returns null.
     */
    public SnmpValue decode(byte[] data, int length)
    {
        SnmpValue result = null;
        try
        {
            int version = SnmpDecoder.getSnmpVersion(data, length);
            if (version == 3)
            {
                V3Message v3Msg = V3Message.decodePduMsg(-1, data, length, this, 2, _engineID);
                result = v3Msg.getResultPdu();
            }
            else
            {
                SnmpDecoder decoder = new SnmpDecoder(data, length);
                result = decoder.decodeMessage(false);
            }
        }
        catch (AsnException ae)
        {
            ErrorEvent errmsg = new ErrorEvent(null, "Error occurred.");
            errmsg.setErrorCode(9);
            notifyListeners(new SubagentEventInfo[]{errmsg});
            Logger2.error(ae);
        }
        catch (Exception e)
        {
            ErrorEvent errmsg = new ErrorEvent(null, "Error occurred.");
            errmsg.setErrorCode(5);
            notifyListeners(new SubagentEventInfo[]{errmsg});
            Logger2.error(e);
        }
        return result;
    }

    public SnmpValue process(byte[] data, int length, InetAddress addr, int port, DatagramSender sender)
    {
        SnmpValue result = null;
        try
        {
            V3Message v3Msg = null;
            int version = SnmpDecoder.getSnmpVersion(data, length);
            if (version == 3)
            {
                v3Msg = V3Message.decodePduMsg(-1, data, length, this, 2, _engineID);
                result = v3Msg.getResultPdu();
            }
            else
            {
                SnmpDecoder decoder = new SnmpDecoder(data, length);
                result = decoder.decodeMessage(false);
            }
            // An undecodable v3 message yields an error event built from the message's own error.
            // When trap.sendReport is enabled, a report echoing the message ID is also sent back.
            // v1/v2c failures are only logged.
            if (result == null)
            {
                Logger2.warn("Received packet couldn't be decoded.");
                if (version == 3)
                {
                    ErrorEvent errmsg = new ErrorEvent(null, v3Msg.getErrorMessage());
                    errmsg.setErrorCode(v3Msg.getErrorCode());
                    notifyListeners(new SubagentEventInfo[]{errmsg});
                    if (SEND_REPORT)
                    {
                        SnmpPdu pdu = new SnmpPdu();
                        pdu.setRequestID(v3Msg.getMsgID());
                        pdu.setCommand(-88); // report
                        VarBind vb = new VarBind(UsmStatsOids.USM_STATS_DECRYPTION_ERRORS, new Integer32(1));
                        pdu.addVarBind(vb);
                        Logger2.debug("PDU is null, set requestID:" + pdu.getRequestID());
                        PduSender.sendPdu(pdu, v3Msg, sender, addr, port, _engineID, getEngineTime(), getEngineBoots(), this,
                                false);
                    }
                }
                return result;
            }
            int type = result.getType();
            // -90: inform request
            if (version == 3 && type == -90)
            {
                // v3 informs need a local engine ID to answer, so without one the message is
                // returned undelivered.
                if (_engineID == null || _engineID.length == 0)
                {
                    Logger2.warn("Can't receive SNMPv3 inform because engineID is not provided.");
                    return result;
                }
            }

            if (type == 320 || type == -90)
            {
                if (version == 3)
                {
                    // A positive result means discovery or a USM check handled the message, so it
                    // is not delivered further.
                    int checkResult = EngineDiscovery.checkDiscovery(v3Msg, _engineID,
                            getEngineTime(), getEngineBoots(), sender, addr, port, this,
                            _usmStatsUnknownEngineIDs,
                            _usmStatsNotInTimeWindows,
                            _usmStatsUnknownUserNames);
                    if (checkResult > 0)
                    {
                        return result;
                    }
                }
                // Assumes every result of type 320 or -90 is an SnmpPdu.
                SnmpPdu pdu = (SnmpPdu) result;
                if (pdu.getCommand() == -90)
                {
                    Logger2.debug("handle snmpv2 inform request");
                    // answer the inform with a response PDU
                    pdu.setCommand(-94);
                    // The command is changed on the same object, but the later branch tests the
                    // earlier saved type, so the inform still reaches listeners as a trap.
                    if (version == 3)
                    {
                        PduSender.sendPdu(
                                pdu,
                                v3Msg,
                                sender,
                                addr,
                                port,
                                _engineID,
                                getEngineTime(),
                                getEngineBoots(),
                                this,
                                false);
                    }
                    else
                    {
                        PduSender.sendPdu(pdu, sender, addr, port, false);
                    }
                }
            }

            // v1 traps carry their sender's IP address separately, so the datagram's source
            // address is attached before notifying.
            if (type == -92)
            {
                V1TrapPdu trapPdu = (V1TrapPdu) result;
                trapPdu.setTrapSenderIpAddress(addr);
                notifyListeners(new SubagentEventInfo[]{result});
            }
            else if (type == -89 || type == -90)
            {
                // v2c/v3 notifications get version, source address and port, and, when a socket
                // exists, the local address and port they arrived on.
                SnmpTrap trap = (SnmpTrap) result;
                trap.setVersion(version);
                trap.setIpAddress(addr);
                trap.setSourcePort(port);
                if (_socket != null)
                {
                    trap.setDestinationAddress(_socket.getLocalAddress().getHostAddress());
                    trap.setDestinationPort(_socket.getLocalPort());
                }
                notifyListeners(new SubagentEventInfo[]{trap});
            }
        }
        catch (AsnException ae)
        {
            ErrorEvent errmsg = new ErrorEvent(null, "Error occurred.");
            errmsg.setErrorCode(9);
            notifyListeners(new SubagentEventInfo[]{errmsg});
            Logger2.error(ae);
        }
        catch (Exception e)
        {
            ErrorEvent errmsg = new ErrorEvent(null, "Error occurred.");
            errmsg.setErrorCode(5);
            notifyListeners(new SubagentEventInfo[]{errmsg});
            Logger2.error(e);
        }
        return result;
    }

    /**
     * Read once when the class loads; only the value "yes", in any case, enables sending reports.
     */
    static boolean SEND_REPORT = "yes".equalsIgnoreCase(System.getProperty("trap.sendReport"));

} // End of class TrapReceiver
