/*
 * Sends SNMP traps over UDP: v1 trap PDUs are encoded directly, while v2c/v3 PDUs go through
 * buildPacket, which makes either a community message or a USM-secured V3Message. The bytes go out
 * on a shared static DatagramSocket, a socket the caller supplies, or an SnmpTrapSender.
 * addV3Params registers a UsmUser in the shared TrapSession and maps a "host:port" destination key
 * to it; the sendTrap overloads look up that user by destination when v3 is requested. addV3Params
 * or setSnmpEngine sets the static SnmpEngine that V3Message encoding uses. All state is static,
 * and only the configuration methods are synchronized.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.SecurityCheck;
import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class TrapSender2
{
    /**
     * Session that holds every registered UsmUser and the engine; it is passed to V3Message.encode
     * when a v3 packet is built.
     */
    static TrapSession _session = new TrapSession();
    /**
     * Maps getKey(destination host, port) to the UsmUser used for traps to that destination; put
     * replaces any earlier user for the same key.
     */
    static Hashtable _host2UserMap = new Hashtable();
    /**
     * Null until addV3Params or setSnmpEngine first creates it; after that the same instance is
     * updated in place.
     */
    static SnmpEngine _snmpEngine;
    static DatagramSocket _socket;
    
    static {
        // Binds to an ephemeral local port; if creation throws, the exception is dropped and
        // _socket stays null.
        try {
            TrapSender2._socket = new DatagramSocket();
        }
        catch (Exception ex) {}
    }
    
    /**
     * All members are static, so the class is never instantiated.
     */
    private TrapSender2() {
    }
    
    static SnmpEngine getSnmpEngine() {
        return TrapSender2._snmpEngine;
    }
    
    /**
     * Uses community "public" and the shared socket.
     */
    public static void sendTrap(final String s, final int n, final SnmpPdu2 snmpPdu2, final boolean b) throws EncodingException, UnknownHostException {
        sendTrap(s, n, snmpPdu2, b, "public");
    }
    
    public static void sendTrap(final String s, final int n, final SnmpPdu2 snmpPdu2, final boolean b, final String s2) throws EncodingException, UnknownHostException {
        sendTrap(s, n, snmpPdu2, b, s2, TrapSender2._socket);
    }
    
    /**
     * When b is set, the PDU's version is forced to 3 and the user registered for "s:n" is looked
     * up; otherwise usmUser stays null and buildPacket encodes a community message. A null socket
     * is replaced by the shared one.
     */
    public static void sendTrap(final String s, final int n, final SnmpPdu2 snmpPdu2, final boolean b, final String s2, DatagramSocket socket) throws EncodingException, UnknownHostException {
        final Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null && socket == null) {
            socket = TrapSender2._socket;
        }
        if (sentinel != null && b) {
            snmpPdu2._version = 3;
        }
        UsmUser usmUser = null;
        if (sentinel == null || b) {
            usmUser = (UsmUser) TrapSender2._host2UserMap.get(getKey(s, n));
        }
        sendPacket(s, n, snmpPdu2, usmUser, s2, socket);
    }
    
    /**
     * Same user selection as the socket overload, but delivery goes through the given
     * SnmpTrapSender.
     */
    public static void sendTrap(final String s, final int n, final SnmpPdu2 snmpPdu2, final boolean b, final String s2, final SnmpTrapSender snmpTrapSender) throws EncodingException, UnknownHostException {
        final Logger2[] sentinel = PduBase.getSentinel();
        UsmUser usmUser = null;
        if (sentinel == null || b) {
            if (sentinel != null) {
                if (b) {
                    snmpPdu2._version = 3;
                }
            }
            usmUser = (UsmUser) TrapSender2._host2UserMap.get(getKey(s, n));
        }
        sendPacket(s, n, snmpPdu2, usmUser, s2, snmpTrapSender);
    }
    
    public static void sendTrap(final String s, final int n, final V1TrapPdu v1TrapPdu) throws EncodingException, UnknownHostException {
        sendTrap(v1TrapPdu, s, n, "public");
    }
    
    public static void sendTrap(final V1TrapPdu v1TrapPdu, final String s, final int n, final String s2) throws EncodingException, UnknownHostException {
        // The null socket is replaced by the shared socket in the next overload.
        sendTrap(v1TrapPdu, s, n, s2, (DatagramSocket) null);
    }
    
    /**
     * Encodes the v1 trap with the community s2 and no USM user. Failures from send are logged and
     * swallowed, so the caller gets no sign that a send failed.
     */
    public static void sendTrap(final V1TrapPdu v1TrapPdu, final String s, final int n, final String s2, DatagramSocket socket) throws EncodingException, UnknownHostException {
        final Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null && socket == null) {
            socket = TrapSender2._socket;
        }
        final BerEncoder berEncoder = new BerEncoder();
        // Clears any earlier state before the trap message is written.
        berEncoder.reset();
        berEncoder.writeTrapMessage(v1TrapPdu, s2);
        final byte[] a = berEncoder.getBuffer();
        final int b = berEncoder.getLength();
        final DatagramPacket datagramPacket = new DatagramPacket(a, b);
        // Host resolution happens before the try block, so an UnknownHostException from here
        // reaches the caller directly.
        datagramPacket.setAddress(InetAddress.getByName(s));
        datagramPacket.setPort(n);
        try {
            if (sentinel != null) {
                // The length and a hex dump of the encoded bytes are logged only at log level 0.
                if (Logger2.getLevelInt() == 0) {
                    Logger2.debug("SEND SNMPv1 trap data length = " + b + ", to " + s + ":" + n);
                    Logger2.hexDump(a, 0, b);
                }
                socket.send(datagramPacket);
            }
        }
        catch (UnknownHostException ex) {
            throw ex;
        }
        catch (IOException ex2) {
            Logger2.error(ex2);
        }
    }
    
    /**
     * Unlike the socket overload, host resolution happens inside the try block, but it is still
     * rethrown to the caller.
     */
    public static void sendTrap(final V1TrapPdu v1TrapPdu, final String s, final int n, final String s2, final SnmpTrapSender snmpTrapSender) throws EncodingException, UnknownHostException {
        final Logger2[] sentinel = PduBase.getSentinel();
        final BerEncoder berEncoder = new BerEncoder();
        berEncoder.reset();
        berEncoder.writeTrapMessage(v1TrapPdu, s2);
        final byte[] a = berEncoder.getBuffer();
        final int b = berEncoder.getLength();
        try {
            if (sentinel == null) {
                return;
            }
            if (Logger2.getLevelInt() == 0) {
                Logger2.debug("SEND SNMPv1 trap data length = " + b + ", to " + s + ":" + n);
                Logger2.hexDump(a, 0, b);
            }
            snmpTrapSender.send(InetAddress.getByName(s), n, a, b);
        }
        catch (UnknownHostException ex) {
            throw ex;
        }
        catch (IOException ex2) {
            Logger2.error(ex2);
        }
    }
    
    /**
     * No logging and no catch here: IOException from resolution or sending reaches the caller.
     */
    public static void sendTrapSecure(final V1TrapPdu v1TrapPdu, final String s, final int n, final String s2, final SnmpTrapSender snmpTrapSender) throws IOException, EncodingException {
        final BerEncoder berEncoder = new BerEncoder();
        berEncoder.reset();
        berEncoder.writeTrapMessage(v1TrapPdu, s2);
        snmpTrapSender.send(InetAddress.getByName(s), n, berEncoder.getBuffer(), berEncoder.getLength());
    }
    
    /**
     * Same user selection as sendTrap, but buildPacket is called directly and all send errors
     * propagate.
     */
    public static void sendTrapSecure(final String s, final int n, final SnmpPdu2 snmpPdu2, final boolean b, final String s2, final SnmpTrapSender snmpTrapSender) throws IOException, EncodingException {
        final Logger2[] sentinel = PduBase.getSentinel();
        UsmUser usmUser = null;
        if (sentinel == null || b) {
            if (sentinel != null) {
                if (b) {
                    snmpPdu2._version = 3;
                }
            }
            usmUser = (UsmUser) TrapSender2._host2UserMap.get(getKey(s, n));
        }
        final SecurityCheck buildPacket = buildPacket(s, n, snmpPdu2, usmUser, s2);
        snmpTrapSender.send(InetAddress.getByName(s), n, buildPacket.getData(), buildPacket.getLength());
    }
    
    public static synchronized void addV3Params(final String s, final String s2, final String s3, final String s4, final byte[] array, final String s5, final int n) {
        // Passes 0 as the integer argument that is handed on to UsmUser and the configure methods.
        addV3Params(s, s2, s3, 0, s4, array, s5, n);
    }
    
    public static synchronized void addV3Params(final String s, final String s2, final String s3, final int n, final String s4, final byte[] array, final String s5, final int n2) {
        // Passes "" as the context name; s5 here becomes the destination host used for the map
        // key.
        addV3Params(s, s2, s3, n, s4, array, "", s5, n2);
    }
    
    /**
     * s and array identify the USM user in the session, and s6:n2 is the destination mapped to it.
     * A user that already exists is reconfigured in place, so its context name s5 is not applied.
     * A new user gets the context name and is added to the session, and the engine is created if
     * it is absent.
     */
    public static synchronized void addV3Params(final String s, final String s2, final String s3, final int n, final String s4, final byte[] array, final String s5, final String s6, final int n2) {
        final Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null) {
            // The engine ID is required because it is part of the user lookup and is assigned to
            // the shared engine.
            if (array == null) {
                Logger2.error("EngineID cannot be null");
                throw new IllegalArgumentException("EngineID cannot be null");
            }
            EngineIdInit.init();
        }
        UsmUser usmUser = TrapSender2._session.lookupUsmUser(s, array);
        byte[] array2 = null;
        byte[] array3 = null;
        // a value wrapped in <![KEY[...]]> is taken as a key instead of a password
        if (sentinel == null || s3 != null) {
            // The prefix is 7 characters and the suffix 3, so "<![KEY[ k ]]>" yields " k ", which
            // toKeyBytes trims to "k" before conversion.
            if (s3.startsWith("<![KEY[") && (sentinel == null || s3.endsWith("]]>"))) {
                array2 = toKeyBytes(s3.substring("<![KEY[".length(), s3.length() - "]]>".length()));
            }
        }
        if (sentinel == null || s4 != null) {
            // Only s3 decides between password and key configuration: array3 is used only when
            // array2 was found, so a key-wrapped s4 alongside a plain s3 is passed on as a
            // password string.
            if (s4.startsWith("<![KEY[") && (sentinel == null || s4.endsWith("]]>"))) {
                array3 = toKeyBytes(s4.substring("<![KEY[".length(), s4.length() - "]]>".length()));
            }
        }
        // The user object already held by the session is changed, so every destination mapped to
        // it sees the new credentials.
        if (usmUser != null) {
            if (array2 == null) {
                TrapSender2._session.configureUsmUserWithPasswords(usmUser, s2, s3, n, s4);
            }
            if (array2 != null || sentinel == null) {
                TrapSender2._session.configureUsmUserWithKeys(usmUser, s2, array2, n, array3);
            }
        }
        if (usmUser == null || sentinel == null) {
            if (array2 == null) {
                usmUser = new UsmUser(s, s2, s3, n, s4, array);
            }
            if (array2 != null || sentinel == null) {
                usmUser = new UsmUser(s, s2, n, array2, array3, array);
            }
            usmUser.setContextName(s5);
            TrapSender2._session.addUsmUser(usmUser);
            if (sentinel == null) {
                return;
            }
            // The engine is created once with host "localhost" and port 0, then registered with
            // the session.
            if (TrapSender2._snmpEngine == null) {
                TrapSender2._snmpEngine = new SnmpEngine("localhost", 0, array);
                TrapSender2._session.addEngine(TrapSender2._snmpEngine);
            }
        }
        // Every call overwrites the shared engine's ID, so it ends up holding the ID from the most
        // recent addV3Params call.
        TrapSender2._snmpEngine.setEngineID(array);
        TrapSender2._host2UserMap.put(getKey(s6, n2), usmUser);
    }
    
    static byte[] toKeyBytes(String trim) {
        // Leading and trailing whitespace around the wrapped value is removed before conversion.
        trim = trim.trim();
        return OctetString.getBytes(trim);
    }
    
    /**
     * Creates and registers the engine if it is absent, then updates its host, ID, engine time and
     * boot count; a null host becomes "localhost".
     */
    public static synchronized void setSnmpEngine(String localhost, final byte[] array, final int engineTime, final int engineBoots) {
        final Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null && localhost == null) {
            localhost = "localhost";
        }
        if (sentinel != null) {
            if (TrapSender2._snmpEngine == null) {
                TrapSender2._snmpEngine = new SnmpEngine(localhost, 0, array);
                TrapSender2._session.addEngine(TrapSender2._snmpEngine);
            }
            TrapSender2._snmpEngine.setHost(localhost);
            TrapSender2._snmpEngine.setEngineID(array);
            TrapSender2._snmpEngine.setEngineTime(engineTime);
        }
        TrapSender2._snmpEngine.setEngineBoots(engineBoots);
    }
    
    private static String getKey(final String s, final int n) {
        // For host "trapdest" and port 162 the key is "trapdest:162"; a null host gives "null:162"
        // because String.valueOf turns null into "null".
        return String.valueOf(String.valueOf(s)) + ":" + n;
    }
    
    /**
     * The destination mapping is always removed. The session user is removed only when both the
     * user name and the engine ID are given, and any other destinations mapped to that user keep
     * their entries.
     */
    public static synchronized void removeV3Params(final String s, final byte[] array, final String s2, final int n) {
        TrapSender2._host2UserMap.remove(getKey(s2, n));
        if (s == null || array == null) {
            return;
        }
        TrapSender2._session.removeUsmUser(s, array);
    }
    
    /**
     * Without a user, the community s2 is used as both read and write community. With a user, the
     * PDU gets the user's context engine ID and context name and is encoded by V3Message with the
     * shared engine and session.
     */
    static SecurityCheck buildPacket(final String s, final int n, final SnmpPdu snmpPdu, final UsmUser usmUser, final String s2) throws EncodingException {
        final Logger2[] sentinel = PduBase.getSentinel();
        final CommunityTarget communityTarget = new CommunityTarget(s, n, s2, s2);
        BerEncoder berEncoder = null;
        int length = 0;
        byte[] array = null;
        if (sentinel != null && usmUser == null) {
            berEncoder = new BerEncoder();
            berEncoder.writeScopedPdu(snmpPdu, 1, communityTarget.getReadCommunity(), communityTarget.getWriteCommunity());
            array = berEncoder.getBuffer();
            length = berEncoder.getLength();
        }
        else {
            // These setters change the caller's PDU object, so it keeps this user's context values
            // after the call.
            snmpPdu.setContextEngineID(usmUser.getEngineID());
            snmpPdu.setContextName(usmUser.getContextName());
            final V3Message v3Message = new V3Message(snmpPdu);
            length = v3Message.encode(TrapSender2._snmpEngine, TrapSender2._session, usmUser);
            array = v3Message.getResult();
        }
        return new SecurityCheck(array, length);
    }
    
    /**
     * Encoding errors propagate as EncodingException and UnknownHostException is rethrown, while
     * any other IOException from send is only logged. If PduBase.getSentinel() is null, the packet
     * is built but not sent.
     */
    static void sendPacket(final String s, final int n, final SnmpPdu snmpPdu, final UsmUser usmUser, final String s2, final DatagramSocket datagramSocket) throws EncodingException, UnknownHostException {
        final Logger2[] sentinel = PduBase.getSentinel();
        try {
            final SecurityCheck buildPacket = buildPacket(s, n, snmpPdu, usmUser, s2);
            final DatagramPacket datagramPacket = new DatagramPacket(buildPacket.getData(), buildPacket.getLength());
            datagramPacket.setAddress(InetAddress.getByName(s));
            datagramPacket.setPort(n);
            if (sentinel == null) {
                return;
            }
            if (Logger2.getLevelInt() == 0) {
                Logger2.debug("SEND v2c/v3 trap data length = " + buildPacket.getLength() + ", to " + s + ":" + n);
                Logger2.hexDump(buildPacket.getData(), 0, buildPacket.getLength());
            }
            datagramSocket.send(datagramPacket);
        }
        catch (UnknownHostException ex) {
            throw ex;
        }
        catch (IOException ex2) {
            Logger2.error(ex2);
        }
    }
    
    /**
     * Same steps as the socket variant, except that host resolution happens inside
     * SnmpTrapSender's send call and delivery is left to that sender.
     */
    static void sendPacket(final String s, final int n, final SnmpPdu snmpPdu, final UsmUser usmUser, final String s2, final SnmpTrapSender snmpTrapSender) throws EncodingException, UnknownHostException {
        final Logger2[] sentinel = PduBase.getSentinel();
        try {
            final SecurityCheck buildPacket = buildPacket(s, n, snmpPdu, usmUser, s2);
            if (sentinel == null) {
                return;
            }
            if (Logger2.getLevelInt() == 0) {
                Logger2.debug("SEND v2c/v3 trap data length = " + buildPacket.getLength() + ", to " + s + ":" + n);
                Logger2.hexDump(buildPacket.getData(), 0, buildPacket.getLength());
            }
            snmpTrapSender.send(InetAddress.getByName(s), n, buildPacket.getData(), buildPacket.getLength());
        }
        catch (UnknownHostException ex) {
            throw ex;
        }
        catch (IOException ex2) {
            Logger2.error(ex2);
        }
    }
}
