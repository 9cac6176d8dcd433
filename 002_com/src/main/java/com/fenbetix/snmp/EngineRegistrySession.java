package com.fenbetix.snmp;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.net.SnmpTarget;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps three lookup tables for a session: engines by "host:port", engines by engine ID, and USM
 * users by user name plus engine ID. Hashtable rejects null keys and values.
 */
public class EngineRegistrySession extends SnmpSession {

    Map _engineTable = new Hashtable();
    /**
     * Keyed by getByteArrayHashKey of the engine ID.
     */
    Map _engineIDTable = new Hashtable();
    /**
     * Keyed by generateUsmUserKey of user name and engine ID.
     */
    Map _usmUserTable = new Hashtable();
    boolean _inDiscovery = false;


    EngineRegistrySession(CommunityTarget target, int localPort, InetAddress netInterface, int options)
            throws IOException {
        super(target, localPort, netInterface, options);
    }

    EngineRegistrySession(int localPort) throws SocketException {
        super(0);
    }

    EngineRegistrySession() {
    }

    /**
     * Looks up an SnmpEngine based on the remote agent's IP address and port number.
     *
     * @param ipaddr the IP address of remote entity
     * @param port   the port number
     * @return an SnmpEngine object or null if there is no engine
     *         entry for the IP address and port
     */

    public SnmpEngine lookupEngine(String ipaddr, int port) {
        // A null or empty address or a non-positive port never matches, so such lookups return
        // null without touching the table.
        if (ipaddr != null && ipaddr.length() > 0 && port > 0) {
            return (SnmpEngine) _engineTable.get(generateMapKey(ipaddr, port));
        }

        return null;
    }

    /**
     * Looks up an SnmpEngine based on the hostName and port number of the <code>SnmpTarget</code> object.
     * This method delegates it work by invoking <code>lookupEngine(String ipaddr, int port)</code>.
     *
     * @param target the target object
     * @return an SnmpEngine object or null if there is no such engine entry
     */

    public SnmpEngine lookupEngine(SnmpTarget target) {
        return this.lookupEngine(target.getHost(),
                target.getPort());
    }

    /**
     * Looks up an SnmpEngine based on the byte array content
     * of the engineID. All values in the byte array must
     * stand for a number between 0 and 255.
     * For example, to track down an engine whose
     * engineID is "80.0.31.136.2.177.28.97.
     * 0.0.201.30.4.1", do the following:
     * <PRE>
     * byte[] engineIDArray = new byte[] {80, 0, 31, 136, 2, 177, 28, 97, 0, 0, 201, 30, 4, 1}
     * SnmpEngine engine = manager.lookupEngine(engineIDArray);
     * <p/>
     * </PRE>
     *
     * @return an SnmpEngine object or null
     *         if there is no such engine entry.
     */
    public SnmpEngine lookupEngine(byte[] engineIDBytes) {
        return (SnmpEngine) _engineIDTable.get(getByteArrayHashKey(engineIDBytes));
    }


    /**
     * Adds one entry to the engine table of the <code>SnmpSession</code>.
     * If an entry with the same IP address and port number already
     * exists, new entry will replace the old one.
     */
    public void addEngine(SnmpEngine engine) {
        String ipaddr = engine.getHost();
        int port = engine.getPort();

        // An engine without a usable host and port is reachable only by engine ID. The engine-ID
        // entry is written in every case and replaces any engine with the same ID.
        if (ipaddr != null && ipaddr.length() > 0 && port > 0) {
            _engineTable.put(generateMapKey(ipaddr, port), engine);
        }

        _engineIDTable.put(getByteArrayHashKey(engine.getEngineID()), engine);
    }

    /**
     * Adds engine ID. This is a convenience method, instead of constructing {@link SnmpEngine} instance,
     * one can add the engine ID individually.
     *
     * @param engineID authoritative engine ID of a remote entity
     */
    public void addEngine(byte[] engineID) {
        _engineIDTable.put(getByteArrayHashKey(engineID), new SnmpEngine(engineID));
    }

    /**
     * Removes one entry from the engine table.
     */
    public SnmpEngine removeEngine(byte[] engineIDBytes) {
        SnmpEngine engine = (SnmpEngine) _engineIDTable.remove(getByteArrayHashKey(engineIDBytes));
        if (engine != null) {
            _engineTable.remove(generateMapKey(engine.getHost(), engine.getPort()), engine);
        }
        return engine;
    }

    /**
     * Removes an engine table entry. The search key is
     * extracted from the given <code>SnmpTarget</code> object.
     *
     * @return The removed engine, or null if there does
     *         not exit a mapping for the key specified by the
     *         given <code>SnmpTarget</code> object.
     */
    public SnmpEngine removeEngine(SnmpTarget target) {
        SnmpEngine engine = lookupEngine(target);
        if (engine != null) {
            removeEngine(engine);
        }

        return engine;
    }

    /**
     * Removes an engine table entry.
     *
     * @param ipaddress the IP address of remote entity
     * @return The removed engine, or null if there does
     *         not exit a mapping for the given IP address and port.
     */
    public SnmpEngine removeEngine(String ipaddress, int port) {
        SnmpEngine engine = lookupEngine(ipaddress, port);
        if (engine != null) {
            removeEngine(engine);
        }

        return engine;
    }

    public SnmpEngine removeEngine(SnmpEngine engine) {
        if (engine == null)
            return null;

        return removeEngine(engine.getEngineID());
    }

    public void removeUsmUser(String userName, byte[] engineID) {
        _usmUserTable.remove(generateUsmUserKey(userName, engineID));
    }

    /**
     * Looks up an USM users of a specifc user name and engineID.
     */
    protected UsmUser lookupUsmUser(String userName, byte[] engineID) {
        return (UsmUser) _usmUserTable.get(generateUsmUserKey(userName, engineID));
    }

    /**
     * This is a convenience method.
     * Looks up an USM users of a specific user name.
     * This method is useful when the engineID associated with
     * the username is unknown.
     */
    UsmUser lookupUsmUserByName(String userName) {
        // The trailing colon stops "bob" from matching a key of user "bobby".
        String key = userName + ":";
        Set set = _usmUserTable.entrySet();
        // With several engine IDs under the same name, which user is returned depends on Hashtable
        // iteration order.
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String currentKey = entry.getKey().toString();

            if (currentKey.startsWith(key)) {
                return (UsmUser) entry.getValue();
            }
        }

        return null;
    }

    void addUsmUser(UsmUser usmUser) {
        String key = generateUsmUserKey(usmUser.getUserName(), usmUser.getEngineID());
        _usmUserTable.put(key, usmUser);
    }


    void configureUsmUser(UsmUser usmUser,
                          String authProtocol, String authPasswd,
                          int privProtocol, String privPasswd) {
        // Protocols and passwords must be set before updateKeys so the keys are derived from these
        // values.
        usmUser.setAuthProtocol(authProtocol);
        usmUser.setAuthPassword(authPasswd);
        usmUser.setPrivPassword(privPasswd);
        usmUser.setPrivProtocol(privProtocol);

        usmUser.updateKeys();
        // The security level follows from which passwords are present.
        usmUser.setSecurityLevel(UsmUser.securityLevelFromPasswords(authPasswd, privPasswd));

        addUsmUser(usmUser);
    }

    /**
     * Keys are supplied directly, so updateKeys is not called and the security level is left as it
     * was.
     */
    void configureUsmUserKeys(UsmUser usmUser,
                              String authProtocol, byte[] authKey,
                              int privProtocol, byte[] privKey) {
        usmUser.setAuthProtocol(authProtocol);
        usmUser.setAuthKey(authKey);
        usmUser.setPrivKey(privKey);
        usmUser.setPrivProtocol(privProtocol);

        addUsmUser(usmUser);
    }


    /**
     * Bytes are appended as signed Java values, each followed by a dot, so {0x80, 0x01} gives
     * "-128.1.". A null array throws NullPointerException.
     */
    private static String getByteArrayHashKey(byte[] engineID) {
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < engineID.length; i++) {
            bf.append(engineID[i]).append('.');
        }
        return bf.toString();
    }

    /**
     * Each byte is followed by a dot, so user "bob" with {1, 2} gives "bob:1.2.".
     */
    static String generateUsmUserKey(String userName, byte[] engineID) {

        StringBuffer bf = new StringBuffer(userName);
        bf.append(':');
        for (int i = 0; i < engineID.length; i++) {
            bf.append(engineID[i]).append('.');
        }

        return bf.toString();
    }

    private static String generateMapKey(String host, int port) {
        return host + ':' + port;
    }

    @Override
    protected Object receiveObject() throws IOException {
        // This session type never receives, and every call throws.
        throw new UnsupportedOperationException("receiveObject() is not supported in SnmpTrapSender class");
    }

}
