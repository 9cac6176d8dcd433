/*
 * Keeps the SNMPv3 bookkeeping for a sending session: known engines, indexed both by host:port and
 * by engine ID, and USM users indexed by user name plus engine ID. All keys are strings built by
 * the static helpers, so lookups match on equal contents rather than on array identity. Receiving
 * is not supported, so only the sending side of AbstractSession is usable.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpTarget2;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.snmp.AbstractSession;
import com.fenbetix.snmp.Target;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SnmpTrapSender2 extends AbstractSession
{

    SnmpTrapSender2(SnmpTarget2 targets, int port, InetAddress addr, int ver) throws IOException {
        super(targets, port, addr, ver);
    }

    SnmpTrapSender2(int port) throws SocketException {
        super(0);
    }

    SnmpTrapSender2() {}

    /**
     * Returns null without a lookup when the host is null or empty or the port is not positive;
     * otherwise looks up the key from generateMapKey, e.g. host h and port 161 give "h:161".
     */
    public SnmpEngine lookupEngine(String host, int port) {
        if (host != null && host.length() != 0 && port > 0) {
            return (SnmpEngine)_engineTable.get(generateMapKey(host, port));
        } else {
            return null;
        }
    }

    public SnmpEngine lookupEngine(Target target) {
        return lookupEngine(target.getHost(), target.getPort());
    }

    public SnmpEngine lookupEngine(byte bytes[]) {
        return (SnmpEngine)_engineIDTable.get(getByteArrayHashKey(bytes));
    }

    /**
     * An engine without a usable host or port is reachable only by its engine ID; a later engine
     * with the same key replaces the earlier one.
     */
    public void addEngine(SnmpEngine engine) {
        String engineHost = engine.getHost();
        int enginePort = engine.getPort();
        if (engineHost != null && engineHost.length() > 0 && enginePort > 0)
            _engineTable.put(generateMapKey(engineHost, enginePort), engine);
        _engineIDTable.put(getByteArrayHashKey(engine.getEngineID()), engine);
    }

    public void addEngine(byte engineID[]) {
        _engineIDTable.put(getByteArrayHashKey(engineID), new SnmpEngine(engineID));
    }

    /**
     * Removes the ID entry first, then one host:port mapping whose value equals the removed
     * engine, keeping both tables in step.
     */
    public SnmpEngine removeEngine(byte bytes[]) {
        SnmpEngine engine = (SnmpEngine)_engineIDTable.remove(getByteArrayHashKey(bytes));
        if (engine != null)
            _engineTable.values().remove(engine);
        return engine;
    }

    /**
     * Finds the engine by host and port but removes it through its engine ID, which also clears
     * the host:port entry.
     */
    public SnmpEngine removeEngine(Target target) {
        SnmpEngine engine = lookupEngine(target);
        if (engine != null)
            removeEngine(engine);
        return engine;
    }

    public SnmpEngine removeEngine(String host, int port) {
        SnmpEngine engine = lookupEngine(host, port);
        if (engine != null)
            removeEngine(engine);
        return engine;
    }

    public SnmpEngine removeEngine(SnmpEngine engine) {
        if (engine == null)
            return null;
        else
            return removeEngine(engine.getEngineID());
    }

    public void removeUsmUser(String userName, byte engineID[]) {
        _usmUserTable.remove(buildUsmUserKey(userName, engineID));
    }

    protected UsmUser lookupUsmUser(String userName, byte engineID[]) {
        return (UsmUser)_usmUserTable.get(buildUsmUserKey(userName, engineID));
    }

    /**
     * Matches any key that starts with the name followed by a colon; if several engines have a
     * user with that name, the one returned depends on Hashtable iteration order.
     */
    UsmUser findUsmUserByName(String userName) {
        String userNendColon = userName + ":";
        for (Iterator iter = _usmUserTable.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = entry.getKey().toString();
            if (key.startsWith(userNendColon))
                return (UsmUser)entry.getValue();
        }

        return null;
    }

    void addUsmUser(UsmUser user) {
        _usmUserTable.put(buildUsmUserKey(user.getUserName(), user.getEngineID()), user);
    }

    /**
     * updateKeys runs only after both protocols and passwords are set, and the security level is
     * derived from the two passwords before the user is stored, replacing any user with the same
     * name and engine ID.
     */
    void configureUsmUserPasswords(UsmUser user, String authProtocol, String authPassword, int privProtocol, String privPassword) {
        user.setAuthProtocol(authProtocol);
        user.setAuthPassword(authPassword);
        user.setPrivPassword(privPassword);
        user.setPrivProtocol(privProtocol);
        user.updateKeys();
        user.setSecurityLevel(UsmUser.deriveSecurityLevel(authPassword, privPassword));
        addUsmUser(user);
    }

    /**
     * Sets the keys directly, without calling updateKeys or changing the security level.
     */
    void configureUsmUserKeys(UsmUser user, String authProtocol, byte authKey[], int privProtocol, byte privKey[]) {
        user.setAuthProtocol(authProtocol);
        user.setAuthKey(authKey);
        user.setPrivKey(privKey);
        user.setPrivProtocol(privProtocol);
        addUsmUser(user);
    }

    /**
     * Writes each byte as a signed decimal followed by a dot, so {1, -128} becomes "1.-128.".
     */
    private static String getByteArrayHashKey(byte bytes[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            sb.append(bytes[i]).append('.');

        return sb.toString();
    }

    /**
     * Same encoding as getByteArrayHashKey with the user name and a colon in front: name u and
     * engine ID {1, 2} give "u:1.2.".
     */
    static String buildUsmUserKey(String userName, byte engineID[]) {
        StringBuffer sb = new StringBuffer(userName);
        sb.append(':');
        for (int i = 0; i < engineID.length; i++)
            sb.append(engineID[i]).append('.');

        return sb.toString();
    }

    private static String generateMapKey(String host, int port) {
        StringBuffer sb = new StringBuffer();
        sb.append(host).append(':').append(port);
        return sb.toString();
    }

    Map _engineTable = new Hashtable();
    Map _engineIDTable = new Hashtable();
    Map _usmUserTable = new Hashtable();
    boolean _inDiscovery;

    @Override
    protected Object receiveObject() throws IOException {
        throw new UnsupportedOperationException("receiveObject() is not supported in SnmpTrapSender class");
    }
}
