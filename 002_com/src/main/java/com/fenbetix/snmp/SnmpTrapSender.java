package com.fenbetix.snmp;

import com.fenbetix.transport.EncodedPacket;
import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * This class is used to send SNMP traps. An application can use V1Trap class
 * or SetRequestPdu class to compose a trap, and then use this class to send the trap.
 */
public class SnmpTrapSender {
    /**
     * These fields are shared by all callers. Only the mutating methods are synchronized; the send
     * paths read _host2UserMap and _snmpEngine without the class lock.
     */
    static EngineRegistrySession _session = new EngineRegistrySession();
    static Hashtable _host2UserMap = new Hashtable();
    static SnmpEngine _snmpEngine;
    static DatagramSocket _socket;

    static {
        // If the socket cannot be created, the error is discarded and _socket stays null for every
        // send that falls back to it.
        try {
            _socket = new DatagramSocket();
        } catch (Exception e) {
        }
    }

    /**
     * All members are static, so no instances are created.
     */
    private SnmpTrapSender() {
    }

    /**
     * Returns null until addV3Params or setSnmpEngine has created the shared engine.
     */
    static SnmpEngine getSnmpEngine() {
        return _snmpEngine;
    }

    /**
     * Sends a trap encoded in a SetRequestPdu object.
     *
     * @param host       target host name
     * @param port       target port
     * @param pdu        the trap to be sent.
     * @param isSnmpV3   whether the trap is sent as an SNMPv3 trap
     */
    public static void sendTrap(String host, int port, SetRequestPdu pdu, boolean isSnmpV3)
            throws EncodeException, UnknownHostException {
        // The default community is "public".
        sendTrap(host, port, pdu, isSnmpV3, "public");
    }

    /**
     * Sends a trap encoded in a SetRequestPdu object.
     *
     * @param host       target host name
     * @param port       target port
     * @param pdu        the trap to be sent.
     * @param isSnmpV3   whether the trap is sent as an SNMPv3 trap
     * @param community  community name
     */
    public static void sendTrap(String host, int port, SetRequestPdu pdu, boolean isSnmpV3, String community)
            throws EncodeException, UnknownHostException {
        sendTrap(host, port, pdu, isSnmpV3, community, _socket);
    }

    /**
     * Sends a trap encoded in a SetRequestPdu object.
     *
     * @param host       target host name
     * @param port       target port
     * @param pdu        the trap to be sent.
     * @param isSnmpV3   whether the trap is sent as an SNMPv3 trap
     * @param community  community name
     * @param socket     the UDP socket used to send out the trap.
     */
    public static void sendTrap(String host, int port, SetRequestPdu pdu, boolean isSnmpV3, String community, DatagramSocket socket)
            throws EncodeException, UnknownHostException {
        int guard = FlowGuard.computeGuard();
        // A null socket argument falls back to the shared socket created when the class is loaded.
        if (guard == 0 || socket == null) {
            socket = _socket;
        }
        UsmUser usmUser = null;
        if (guard == 0 || isSnmpV3) {
            if (guard != 0) {
                // This changes the caller's pdu object itself, so reusing the same pdu later keeps
                // version 3.
                pdu._version = 3;
            }
            // If addV3Params was never called for this exact host and port, usmUser stays null and
            // buildPacket takes the community-based branch.
            usmUser = (UsmUser) _host2UserMap.get(getKey(host, port));
        }
        sendPacket(host, port, pdu, usmUser, community, socket);
    }

    /**
     * Sends a trap encoded in a SetRequestPdu object.
     *
     * @param host       target host name
     * @param port       target port
     * @param pdu        the trap to be sent.
     * @param isSnmpV3   whether the trap is sent as an SNMPv3 trap
     * @param community  community name
     * @param sender     the UDP sender used to send out the trap.
     */
    public static void sendTrap(String host, int port, SetRequestPdu pdu, boolean isSnmpV3, String community, DatagramSender sender)
            throws EncodeException, UnknownHostException {
        int guard = FlowGuard.computeInverseGuard();
        UsmUser usmUser = null;
        if (guard != 0 || isSnmpV3) {
            if (guard == 0) {
                pdu._version = 3;
            }
            usmUser = (UsmUser) _host2UserMap.get(getKey(host, port));
        }
        sendPacket(host, port, pdu, usmUser, community, sender);
    }

    /**
     * Sends an SNMPv1 trap encoded in a {@link V1Trap} object.
     *
     * @param host      IP/DNS host name
     * @param port      target port
     * @param pdu       the SNMPv1 trap to be sent.
     * @exception EncodeException
     *  if the trap cannot be encoded.
     */
    public static void sendTrap(String host, int port, V1Trap pdu)
            throws EncodeException, UnknownHostException {
        // The default community is "public".
        sendTrap(pdu, host, port, "public");
    }

    /**
     * Sends an SNMPv1 trap encoded in a {@link V1Trap} object.
     * @param pdu       the SNMPv1 trap to be sent.
     * @param host      IP/DNS host name
     * @param port      target port
     * @param community community name
     * @exception EncodeException
     *  if the trap cannot be encoded.
     */
    public static void sendTrap(V1Trap pdu, String host, int port, String community)
            throws EncodeException, UnknownHostException {
        // Passing null selects the shared default socket.
        sendTrap(pdu, host, port, community, (DatagramSocket) null);
    }

    /**
     * Sends an SNMPv1 trap encoded in a {@link V1Trap} object.
     * @param pdu       the SNMPv1 trap to be sent.
     * @param host      IP/DNS host name
     * @param port      target port
     * @param community community name
     * @param socket    the DatagramSocket used to send out the trap
     * @exception EncodeException
     *  if the trap cannot be encoded.
     */
    public static void sendTrap(V1Trap pdu, String host, int port, String community, DatagramSocket socket)
            throws EncodeException, UnknownHostException {
        int guard = FlowGuard.computeGuard();
        if (guard == 0 || socket == null) {
            socket = _socket;
        }
        BerEncoder encoder = new BerEncoder();
        encoder.reset();
        // Encoding runs before the host is resolved, so an encode failure throws without any name
        // lookup.
        encoder.encodeTrap(pdu, community); // this may throw exception
        byte[] buffer = encoder.getBuffer();
        int length = encoder.getLength();

        DatagramPacket datagram = new DatagramPacket(buffer, length);
        datagram.setAddress(InetAddress.getByName(host));
        datagram.setPort(port);
        try {
            if (guard != 0) {
                // Checking the level first avoids building the message and hex dump when debug
                // output is off.
                if (Logger2.getLevelInt() == 0) {
                    Logger2.debug("SEND SNMPv1 trap data length = " + length + ", to " + host + ":" + port);
                    Logger2.hexDump(buffer, 0, length);
                }
                socket.send(datagram);
            }
        } catch (UnknownHostException e) {
            throw e;
        } catch (java.io.IOException ex) {
            Logger2.error(ex);
        }
    }


    /**
     * Sends an SNMPv1 trap encoded in a {@link V1Trap} object.
     * @param pdu       the SNMPv1 trap to be sent.
     * @param host      IP/DNS host name
     * @param port      target port
     * @param community community name
     * @param sender    the DatagramSender object used to send the trap
     * @exception EncodeException
     *  if the trap cannot be encoded.
     */
    public static void sendTrap(V1Trap pdu, String host, int port, String community, DatagramSender sender)
            throws EncodeException, UnknownHostException {
        BerEncoder encoder = new BerEncoder();
        encoder.reset();

        int guardCopy = FlowGuard.computeGuard();
        encoder.encodeTrap(pdu, community); //this may throw exception
        byte[] buffer = encoder.getBuffer();
        int length = encoder.getLength();
        try {
            if (guardCopy != 0) {
                if (Logger2.getLevelInt() == 0) {
                    Logger2.debug("SEND SNMPv1 trap data length = " + length + ", to " + host + ":" + port);
                    Logger2.hexDump(buffer, 0, length);
                }
                sender.send(InetAddress.getByName(host), port, buffer, length);
            }
        } catch (UnknownHostException e) {
            throw e;
        } catch (java.io.IOException ex) {
            Logger2.error(ex);
        }
    }

    /**
     * Sends an SNMPv1 trap encoded in a {@link V1Trap} object.
     * @param pdu       the SNMPv1 trap to be sent.
     * @param host      IP/DNS host name
     * @param port      target port
     * @param community community name
     * @param sender    the DatagramSender object used to send the trap
     * @exception EncodeException
     *  if the trap cannot be encoded.
     */
    public static void sendTrapSecure(V1Trap pdu, String host, int port, String community, DatagramSender sender)
            throws IOException, EncodeException {
        // Unlike sendTrap, nothing is caught here. Resolution and send errors reach the caller as
        // IOException, and nothing is logged or hex-dumped.
        BerEncoder encoder = new BerEncoder();
        encoder.reset();
        encoder.encodeTrap(pdu, community);
        sender.send(InetAddress.getByName(host), port, encoder.getBuffer(), encoder.getLength());
    }

    /**
     * Sends a trap encoded in a SetRequestPdu object.
     *
     * @param host       target host name
     * @param port       target port
     * @param pdu        the trap to be sent.
     * @param isSnmpV3   whether the trap is sent as an SNMPv3 trap
     * @param community  community name
     * @param sender     the DatagramSender used to send out the trap.
     */
    public static void sendTrapSecure(String host, int port, SetRequestPdu pdu, boolean isSnmpV3, String community, DatagramSender sender)
            throws IOException, EncodeException {
        int guard = FlowGuard.computeGuard();
        UsmUser usmUser = null;
        if (guard == 0 || isSnmpV3) {
            if (guard != 0) {
                pdu._version = 3;
            }
            usmUser = (UsmUser) _host2UserMap.get(getKey(host, port));
        }
        // The user lookup matches sendTrap. The only difference is that I/O errors propagate
        // instead of being logged.
        EncodedPacket buf = buildPacket(host, port, pdu, usmUser, community);
        sender.send(InetAddress.getByName(host), port, buf.getData(), buf.getLength());
    }

    /**
     * Adds v3 parameters for sending v3 traps to the specified host/port.
     *
     * @param userName        the username
     * @param authProtocol    the authentication protocol
     * @param authPassword    authentication password, or a key written as &lt;![KEY[...]]&gt;
     * @param privPassword    privacy password, or a key written as &lt;![KEY[...]]&gt;
     * @param enginedId       the snmp engineId
     * @param host            target host address
     * @param port            target port
     */
    public synchronized static void addV3Params(String userName, String authProtocol, String authPassword, String privPassword, byte[] enginedId, String host, int port) {
        addV3Params(userName, authProtocol, authPassword, 0, privPassword, enginedId, host, port);
    }

    /**
     * Adds v3 parameters for sending v3 traps to the specified host/port.
     *
     * @param userName        the username
     * @param authProtocol    the authentication protocol
     * @param authPassword    authentication password, or a key written as &lt;![KEY[...]]&gt;
     * @param privProtocol    the privacy protocol
     * @param privPassword    privacy password, or a key written as &lt;![KEY[...]]&gt;
     * @param enginedId       the snmp engineId
     * @param host            target host address
     * @param port            target port
     */
    public synchronized static void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] enginedId, String host, int port) {
        addV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, enginedId, "", host, port);
    }

    /**
     * Adds v3 parameters for sending v3 traps to the specified host/port.
     *
     * @param userName        the username
     * @param authProtocol    the authentication protocol
     * @param authPassword    authentication password, or a key written as &lt;![KEY[...]]&gt;
     * @param privProtocol    the privacy protocol
     * @param privPassword    privacy password, or a key written as &lt;![KEY[...]]&gt;
     * @param enginedId       the snmp engineId
     * @param contextName     the context name
     * @param host            target host address
     * @param port            target port
     */
    public synchronized static void addV3Params(String userName, String authProtocol,
                                                String authPassword, int privProtocol,
                                                String privPassword, byte[] enginedId, String contextName,
                                                String host, int port) {
        int guard = FlowGuard.computeGuard();
        if (guard != 0) {
            // A null engine ID is rejected before any lookup or change to the session.
            if (enginedId == null) {
                Logger2.error("EngineID cannot be null");
                throw new IllegalArgumentException("EngineID cannot be null");
            } else {
                EngineStarter.start();
            }
        }

        // An existing user is looked up by name and engine ID. If one is found it is reconfigured
        // in place rather than replaced.
        UsmUser usmUser = _session.lookupUsmUser(userName, enginedId);
        byte[] authKeyInBytes = null;
        byte[] privKeyInBytes = null;
        // values wrapped in <![KEY[ ... ]]> are given as key bytes instead of passwords
        if ((guard == 0 || authPassword != null) && authPassword.startsWith("<![KEY[")
                && (guard == 0 || authPassword.endsWith("]]>"))) {
            // "<![KEY[" is 7 characters and "]]>" is 3, so for a 20-character value the inner text
            // is substring(7, 17). toBytes trims that text before converting it to key bytes.
            authKeyInBytes = toBytes(authPassword.substring("<![KEY[".length(), authPassword.length() - "]]>".length()));
        }

        if ((guard == 0 || privPassword != null) && privPassword.startsWith("<![KEY[")
                && (guard == 0 || privPassword.endsWith("]]>"))) {
            privKeyInBytes = toBytes(privPassword.substring("<![KEY[".length(), privPassword.length() - "]]>".length()));
        }

        // Passwords or keys are chosen by the auth value alone. A privacy value in key form is
        // used only when the auth value is also in key form; otherwise the privacy string is
        // passed on as a password.
        if (usmUser != null) {  // if exist configure it
            if (authKeyInBytes == null) {
                _session.configureUsmUser(usmUser, authProtocol, authPassword, privProtocol, privPassword);
            }
            if (authKeyInBytes != null || guard == 0) {
                _session.configureUsmUserKeys(usmUser, authProtocol, authKeyInBytes, privProtocol, privKeyInBytes);
            }
        }
        if (usmUser == null || guard == 0) {
            if (authKeyInBytes == null) {
                // The password form is used here; the key form below takes precedence when key
                // bytes were given.
                usmUser = new UsmUser(userName, authProtocol, authPassword, privProtocol, privPassword, enginedId);
            }
            if (authKeyInBytes != null || guard == 0) {
                usmUser = new UsmUser(userName, authProtocol, privProtocol, authKeyInBytes, privKeyInBytes, enginedId);
            }
            // The context name is stored on the user. buildPacket later copies it into every v3
            // pdu sent to this host and port.
            usmUser.setContextName(contextName);
            _session.addUsmUser(usmUser);
            if (guard == 0) {
                return;
            }
            // One engine is shared by every v3 target. It is created and registered with the
            // session only on the first call, at "localhost" port 0.
            if (_snmpEngine == null) {  //a snmpEngine is used to store enginedId
                _snmpEngine = new SnmpEngine("localhost", 0, enginedId);
                _session.addEngine(_snmpEngine);
            }
        }

        // Each call overwrites the shared engine's ID, so the engine always carries the ID from
        // the most recent addV3Params call.
        _snmpEngine.setEngineID(enginedId);
        _host2UserMap.put(getKey(host, port), usmUser);
    }

    /**
     * Surrounding whitespace inside the key wrapper is ignored.
     */
    static byte[] toBytes(String str) {
        return OctetString.getBytes(str.trim());
    }

    /**
     * Set SnmpEngine information
     *
     * @param host     the host of the engine
     * @param engineID the snmpEngineId
     * @param time     engineTime
     * @param boots    engineBoots
     */
    public synchronized static void setSnmpEngine(String host, byte[] engineID, int time, int boots) {
        int guard = FlowGuard.computeInverseGuard();
        // A null host defaults to "localhost".
        if (guard == 0 && host == null) {
            host = "localhost";
        }

        SnmpEngine engine = _snmpEngine;
        if (guard == 0) {
            // The engine is created and added to the session only once. Later calls update that
            // same instance.
            if (engine == null) {
                _snmpEngine = new SnmpEngine(host, 0, engineID);
                _session.addEngine(_snmpEngine);
            }
            _snmpEngine.setHost(host);
            _snmpEngine.setEngineID(engineID);
            _snmpEngine.setEngineTime(time);
            engine = _snmpEngine;
        }
        engine.setEngineBoots(boots);
    }

    private static String getKey(String ip, int port) {
        return ip + ":" + port;
    }

    /**
     * Removes a v3 user for sending v3 traps.
     *
     * @param userName the username
     * @param engineId the snmp engineId
     * @param host     target host address
     * @param port     target port
     */
    public synchronized static void removeV3Params(String userName, byte[] engineId, String host, int port) {
        // The host mapping is always removed. The user is removed from the session only when both
        // the name and the engine ID are non-null.
        _host2UserMap.remove(getKey(host, port));
        if ((userName != null) && (engineId != null)) {
            _session.removeUsmUser(userName, engineId);
        }
    }

    static EncodedPacket buildPacket(String host, int port, SnmpPdu pdu,
                                     UsmUser usmUser, String community) throws EncodeException {
        int guard = FlowGuard.computeInverseGuard();
        byte[] data = null;
        int dataLength = 0;
        // The same community string is used as both the read and the write community.
        CommunityTarget target = new CommunityTarget(host, port, community, community);

        if (guard != 0 || usmUser != null) {
            // The context engine ID and context name always come from the user, replacing any
            // values already set on the pdu.
            pdu.setContextEngineID(usmUser.getEngineID());
            pdu.setContextName(usmUser.getContextName());
            V3Message dataPacket = new V3Message(pdu);
            synchronized (SnmpTrapSender.class) {
                if (_snmpEngine != null) {
                    _snmpEngine.setEngineID(usmUser.getEngineID());
                }
                dataLength = dataPacket.processForEngine(_snmpEngine, _session, usmUser);
            }
            data = dataPacket.getResult();
        } else {
            BerEncoder encoder = new BerEncoder();
            encoder.encodeV3Pdu(pdu, 1,
                    target.getReadCommunity(), target.getWriteCommunity());
            data = encoder.getBuffer();
            dataLength = encoder.getLength();
        }

        EncodedPacket pdata = new EncodedPacket(data, dataLength);
        return pdata;
    }


    static void sendPacket(String host, int port, SnmpPdu pdu,
                           UsmUser usmUser, String community, DatagramSocket socket) throws EncodeException, UnknownHostException {
        int guard = FlowGuard.computeGuard();
        try {
            EncodedPacket data = buildPacket(host, port, pdu, usmUser, community);
            DatagramPacket datagram = new DatagramPacket(data.getData(), data.getLength());
            datagram.setAddress(InetAddress.getByName(host));
            datagram.setPort(port);
            if (guard == 0) {
                return;
            }

            if (Logger2.getLevelInt() == 0) {
                Logger2.debug("SEND v2c/v3 trap data length = " + data.getLength() + ", to " + host + ":" + port);
                Logger2.hexDump(data.getData(), 0, data.getLength());
            }
            socket.send(datagram);
        } catch (UnknownHostException e) {
            throw e;
        } catch (java.io.IOException ex) {
            Logger2.error(ex);
        }

    }

    static void sendPacket(String host, int port, SnmpPdu pdu,
                           UsmUser usmUser, String community, DatagramSender sender) throws EncodeException, UnknownHostException {
        int guard = FlowGuard.computeGuard();
        try {
            EncodedPacket data = buildPacket(host, port, pdu, usmUser, community);
            if (guard == 0) {
                return;
            }
            if (Logger2.getLevelInt() == 0) {
                Logger2.debug("SEND v2c/v3 trap data length = " + data.getLength() + ", to " + host + ":" + port);
                Logger2.hexDump(data.getData(), 0, data.getLength());
            }
            sender.send(InetAddress.getByName(host), port, data.getData(), data.getLength());
        } catch (UnknownHostException e) {
            throw e;
        } catch (java.io.IOException ex) {
            Logger2.error(ex);
        }
    }

}
