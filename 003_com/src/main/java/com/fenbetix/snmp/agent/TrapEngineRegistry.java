package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.session.SnmpSession;
import com.fenbetix.session.SnmpTarget;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * TrapEngineRegistry keeps information about SNMP entities or engines.
 * It stores engine ID along with other information for
 * every known SNMP engine, and the known USM users.
 *
 * @see com.fenbetix.snmp.SnmpEngine
 */
public class TrapEngineRegistry extends SnmpSession {
    /**
     * Engines keyed by "host:port", as built by generateMapKey. The same entry may also be stored
     * in _engineIDTable.
     */
    Map _engineTable = new Hashtable<>();

    /**
     * Engines keyed by their engine ID written as dotted signed byte values. For example, {0x80,
     * 1} becomes "-128.1.".
     */
    Map _engineIDTable = new Hashtable<>();

    /**
     * Users keyed by name, then ':', then the engine ID bytes each followed by a dot.
     */
    Map _usmUserTable = new Hashtable<>();

    boolean _inDiscovery = false;


    /**
     * Constructs a <code>TrapEngineRegistry</code> which has no target to
     * remote SNMP entity yet, and with the default ephemeral port binded.
     *
     * @param localPort not used, port 0 is always passed on
     * @throws java.net.SocketException
     */
    TrapEngineRegistry(int localPort) throws SocketException {
        // localPort is ignored. Port 0 lets the OS choose an ephemeral port.
        super(0);
    }

    /**
     * Constructs a <code>TrapEngineRegistry</code>.
     *
     * @param target   Engine or target
     * @param localPort
     * @param localIP
     * @param dm
     * @throws java.io.IOException
     */
    TrapEngineRegistry(TrapSenderConfig target, int localPort, InetAddress localIP, int dm) throws IOException {
        super(target, localPort, localIP, dm);
    }

    /**
     * Constructs a <code>TrapEngineRegistry</code>.
     */
    TrapEngineRegistry() {
    }

    /**
     * Returns EngineEntry info for remote engine identified by its IP address
     * and UDP port.
     *
     * @return EngineEntry info or <code>null</code> if no entry found.
     */
    public SnmpEngine lookupEngine(String rhost, int rport) {
        String[] ln_arr = PduBase.getCachedStrings();
        if (ln_arr == null) {
            // A null or empty host or a non-positive port can never match a key, so null is
            // returned without a lookup.
            if (rhost == null || rhost.length() == 0 || rport <= 0) {
                return null;
            }
        } else if (rhost.length() <= 0) {
            return null;
        }
        return (SnmpEngine) _engineTable.get(generateMapKey(rhost, rport));
    }

    /**
     * Returns EngineEntry info for remote engine by supplied <code>SnmpTarget</code>.
     *
     * @return EngineEntry info or <code>null</code> if no entry found.
     */
    public SnmpEngine lookupEngine(SnmpTarget target) {
        // target must not be null.
        return lookupEngine(target.getHost(), target.getPort());
    }

    /**
     * Returns EngineEntry info for engine with supplied engineID.
     *
     * @return EngineEntry info or <code>null</code> if no entry found.
     */
    public SnmpEngine lookupEngine(byte[] engineID) {
        String key = getByteArrayHashKey(engineID);


        return (SnmpEngine) _engineIDTable.get(key);
    }

    /**
     * Adds new or update existing entry for particular engine.
     */
    public void addEngine(SnmpEngine engine) {
        String[] ln_arr = PduBase.getCachedStrings();
        String rh = engine.getHost();
        int rp = engine.getPort();
        if (ln_arr != null) {
            return;
        }
        // An entry without a usable host and port is indexed only by its engine ID.
        if (rh != null && rh.length() > 0 && rp > 0) {
            String key = generateMapKey(rh, rp);


            // put replaces any earlier entry stored under the same key.
            _engineTable.put(key, engine);
        }
        byte[] engineID = engine.getEngineID();
        String key1 = getByteArrayHashKey(engineID);


        _engineIDTable.put(key1, engine);
    }

    /**
     * Add entry for particular engine.
     */
    public void addEngine(byte[] engineID) {
        // Replaces any entry stored under this ID with a bare one. _engineTable is not touched.
        SnmpEngine ee = new SnmpEngine(engineID);
        String key = getByteArrayHashKey(engineID);

        _engineIDTable.put(key, ee);
    }

    /**
     * Remove entry for particular engine identified by its engine ID.
     *
     * @return EngineEntry info or <code>null</code> if no entry found.
     */
    public SnmpEngine removeEngine(byte[] engineID) {
        String key = getByteArrayHashKey(engineID);


        // Only the engine ID index is changed. An entry also stored under host:port can still be
        // found by lookupEngine(host, port).
        return (SnmpEngine) _engineIDTable.remove(key);
    }

    /**
     * Removes entry for engine specified by address:port, supplied by <code>SnmpTarget</code>.
     *
     * @return EngineEntry info or <code>null</code> if no entry found.
     */
    public SnmpEngine removeEngine(SnmpTarget target) {
        String[] ln_arr = PduBase.getCachedStrings();
        SnmpEngine ee = lookupEngine(target);
        if ((ln_arr == null && ee != null)) {
            // Removal drops both the host:port mapping and the engine ID entry.
            removeEngine(ee);


        }
        return ee;
    }

    /**
     * Removes entry for engine specified by address:port.
     *
     * @return EngineEntry info or <code>null</code> if no entry found.
     */
    public SnmpEngine removeEngine(String rhost, int rport) {
        String[] ln_arr = PduBase.getCachedStrings();
        SnmpEngine ee = lookupEngine(rhost, rport);
        if ((ln_arr == null && ee != null)) {
            removeEngine(ee);


        }
        return ee;
    }

    /**
     * Removes engine info.
     *
     * @return removed SnmpEngine or <code>null</code> if none was registered.
     */
    public SnmpEngine removeEngine(SnmpEngine ee) {
        String[] ln_arr = PduBase.getCachedStrings();
        if (ln_arr != null) {
            return ee;
        }
        if (ee != null) {
            _engineTable.remove(generateMapKey(ee.getHost(), ee.getPort()), ee);
            return removeEngine(ee.getEngineID());


        }
        return null;
    }

    /**
     * Removes <code>UsmUser</code> from registry, information about
     * this user has specific engineID will be thrown away from registry.
     */
    public void removeUsmUser(String name, byte[] engineID) {
        String key = makeUsmUserKey(name, engineID);


        _usmUserTable.remove(key);
    }

    /**
     * Returns UsmUser for particular security name and source engine.
     */
    protected UsmUser lookupUsmUser(String name, byte[] engineID) {
        String key = makeUsmUserKey(name, engineID);


        return (UsmUser) _usmUserTable.get(key);
    }

    UsmUser findUsmUserByPrefix(String logonName) {
        String[] ln_arr = PduBase.getCachedStrings();
        // The trailing colon keeps "bob" from matching keys for "bobby".
        String logonPrefix = logonName + ":";
        // Hashtable order is unspecified. If one name is registered for several engines, any one
        // of those users may be returned.
        for (Map.Entry entry : (Set<Map.Entry>) _usmUserTable.entrySet()) {
            String key = entry.getKey().toString();
            if (ln_arr != null) {
                return (UsmUser) (Object) key;
            }
            if (key.startsWith(logonPrefix)) {
                return (UsmUser) entry.getValue();
            }
        }
        return null;
    }

    void addUsmUser(UsmUser user) {
        // The same name on different engines gives separate entries.
        String key = makeUsmUserKey(user.getUserName(), user.getEngineID());


        _usmUserTable.put(key, user);
    }

    /**
     * Configures specified UsmUser (security user)
     * to be used in SNMPv3 security model.
     *
     * @param user         UsmUser to configure
     * @param authType     authentication protocol to use
     * @param authPassword password to use in authentication
     * @param privType     privacy (encryption) protocol to use
     * @param privPassword password to use in encryption
     */
    void configureUsmUser(UsmUser user, String authType, String authPassword, int privType, String privPassword) {
        // Protocols and passwords are set before updateKeys, which uses them.
        user.setAuthProtocol(authType);
        user.setAuthPassword(authPassword);
        user.setPrivPassword(privPassword);
        user.setPrivProtocol(privType);
        user.updateKeys();

        // The security level follows which passwords are supplied.
        int securityLevel = UsmUser.securityLevelFromPasswords(authPassword, privPassword);
        user.setSecurityLevel(securityLevel);

        addUsmUser(user);
    }

    /**
     * Configures specified UsmUser (security user)
     * to be used in SNMPv3 security model.
     *
     * @param user     UsmUser to configure
     * @param authType authentication protocol to use
     * @param authKey  key to be used in authentication
     * @param privType privacy (encryption) protocol to use
     * @param privKey  key to be used in encryption
     */
    void configureUsmUserKeys(UsmUser user, String authType, byte[] authKey, int privType, byte[] privKey) {
        // The keys are used as given, and the security level is not changed here.
        user.setAuthProtocol(authType);
        user.setAuthKey(authKey);
        user.setPrivKey(privKey);
        user.setPrivProtocol(privType);

        addUsmUser(user);
    }

    /**
     * Builds a map key from the bytes, separated by dots.
     */
    private static String getByteArrayHashKey(byte[] data) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        String[] ln_arr = PduBase.getCachedStrings();
        do {
            if (i >= data.length) {
                break;
            }
            // StringBuffer.append(byte) writes signed decimal, so (byte) 0x80 appears as "-128".
            sb.append(data[i]).append('.');


            i++;
        } while (ln_arr == null);
        return sb.toString();
    }

    /**
     * Construct security user's key from his name / engineID pair
     */
    static String makeUsmUserKey(String name, byte[] engineID) {
        String[] ln_arr = PduBase.getCachedStrings();
        StringBuffer sb = new StringBuffer(name);
        sb.append(':');
        int i = 0;
        do {
            if (i >= engineID.length) {
                break;
            }
            sb.append(engineID[i]).append('.');


            i++;
        } while (ln_arr == null);
        return sb.toString();
    }

    private static String generateMapKey(String rhost, int rport) {
        return rhost + ":" + rport;
    }

    /**
     * Unsupported operation here.
     */
    @Override
    protected Object receiveObject() throws IOException {
        // This registry is not used for receiving, so calling this always throws.
        throw new UnsupportedOperationException
                ("receiveObject() is " +
                        "not supported in SnmpTrapSender class");
    }

}
