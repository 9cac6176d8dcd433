/*
 * Keeps three Hashtable lookups. TrapRegistration objects are indexed by a "host:port" key and by
 * a formatted address key. SnmpV3Context objects are indexed by their name plus engine id.
 * register fills both registration indexes. removeByHostPort and removeByTarget clear both, while
 * removeByAddress clears only the address index. receiveObject always throws
 * UnsupportedOperationException.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.BaseTransport;
import com.fenbetix.protocol.Endpoint;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class SnmpTrapSender extends BaseTransport {
    Map hostPortIndex = new Hashtable();
    Map addressIndex = new Hashtable();
    Map registrations = new Hashtable();
    boolean running = false;

    SnmpTrapSender(TransportConfig config, int localPort, InetAddress address, int port) throws IOException
    {
        super(config, localPort, address, port);
    }

    SnmpTrapSender(int port)
            throws SocketException
    {
        super(0);
    }

    SnmpTrapSender()
    {
    }

    /**
     * An empty host or a non-positive port returns null without a lookup, matching register, which
     * never indexes such entries.
     */
    public TrapRegistration findByHostPort(String host, int port) {
        if ((host == null) || (host.length() == 0) || (port <= 0)) {
            return null;
        }
        String k = makeHostPortKey(host, port);
        return (TrapRegistration)this.hostPortIndex.get(k);
    }

    public TrapRegistration findByTarget(Endpoint target) {
        return findByHostPort(target.getHost(), target.getPort());
    }

    public TrapRegistration findByAddress(byte[] address) {
        String k = formatAddress(address);
        return (TrapRegistration)this.addressIndex.get(k);
    }

    /**
     * The host/port entry is added only for a non-empty host and a positive port. The address
     * entry is always written and replaces any registration already stored under the same address.
     */
    public void register(TrapRegistration registration) {
        String host = registration.getHost();
        int port = registration.getPort();
        if ((host != null) && (host.length() > 0) && (port > 0))
        {
            this.hostPortIndex.put(makeHostPortKey(host, port), registration);
        }
        this.addressIndex.put(formatAddress(registration.getAddress()), registration);
    }

    /**
     * The new registration carries only the address, so it can't be found by host and port.
     */
    public void addAddress(byte[] address) {
        this.addressIndex.put(formatAddress(address), new TrapRegistration(address));
    }

    public TrapRegistration removeByAddress(byte[] address) {
        String k = formatAddress(address);
        return (TrapRegistration)this.addressIndex.remove(k);
    }

    /**
     * The address entry is removed by address, so whatever registration currently holds that
     * address key is dropped, even if it is not r.
     */
    public TrapRegistration removeByHostPort(String host, int port) {
        TrapRegistration r = findByHostPort(host, port);
        if (r != null) {
            removeEntry(r);
            this.hostPortIndex.remove(makeHostPortKey(host, port));
        }
        return r;
    }

    public TrapRegistration removeEntry(TrapRegistration registration) {
        if (registration == null) {
            return null;
        }
        return removeByAddress(registration.getAddress());
    }

    public TrapRegistration removeByTarget(Endpoint target) {
        TrapRegistration r = findByTarget(target);
        if (r != null) {
            removeEntry(r);
            this.hostPortIndex.remove(makeHostPortKey(target.getHost(), target.getPort()));
        }
        return r;
    }

    public void removeRegistration(String name, byte[] engineId) {
        String k = makeRegistrationKey(name, engineId);
        this.registrations.remove(k);
    }

    protected SnmpV3Context findRegistration(String name, byte[] engineId, InetAddress address) {
        String k = makeRegistrationKey(name, engineId);
        return (SnmpV3Context)this.registrations.get(k);
    }

    SnmpV3Context lookupRegistration(String name, byte[] engineId) {
        return findRegistration(name, engineId, null);
    }

    /**
     * Returns the first context whose key begins with name plus ':'. Hashtable iteration order is
     * unspecified, so when one name is registered under several engine ids, any one of them may
     * come back.
     */
    SnmpV3Context findRegistrationByName(String name) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        String prefix = name + ":";

        Set entries = this.registrations.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            String key = entry.getKey().toString();

            if (key.startsWith(prefix)) {
                return (SnmpV3Context)entry.getValue();
            }
            if (breakAfterFirst) {
                break;
            }
        }

        return null;
    }

    void addRegistration(SnmpV3Context context) {
        String k = makeRegistrationKey(context.getName(), context.getEngineId());
        this.registrations.put(k, context);
    }

    /**
     * The context's engine id must already be set, because addRegistration builds the key from it.
     * The auth key set by deriveKeys is then overwritten with deriveKey(userName, password).
     */
    void registerAgent(SnmpV3Context context, String name, String userName, int securityLevel, String password)
    {
        context.setName(name);
        context.setUserName(userName);
        context.setPassword(password);
        context.setSecurityLevel(securityLevel);
        context.deriveKeys();

        context.setAuthKey(SnmpV3Context.deriveKey(userName, password));
        addRegistration(context);
    }

    /**
     * Takes the key bytes as given, with no derivation, and sets the engine id before indexing so
     * that the key uses it.
     */
    void registerAgentBytes(SnmpV3Context context, String name, byte[] authKey, int securityLevel, byte[] engineId)
    {
        context.setName(name);
        context.setAuthKey(authKey);
        context.setEngineId(engineId);
        context.setSecurityLevel(securityLevel);
        addRegistration(context);
    }

    /**
     * Writes each byte as a signed decimal followed by a dot. For example, {10, 0, 0, 1} gives
     * "10.0.0.1.", and a byte of 192 shows as "-64.".
     */
    private static String formatAddress(byte[] address) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < address.length; i++) {
            sb.append(address[i]).append('.');
            if (breakAfterFirst) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * The engine id bytes are written as signed decimals with no separator between them. For
     * example, name "agent" with {0, 5} gives "agent:05".
     */
    static String makeRegistrationKey(String name, byte[] engineId) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        StringBuffer key = new StringBuffer(name);
        key.append(':');
        for (int i = 0; i < engineId.length; i++) {
            key.append(engineId[i]);
            if (breakAfterFirst) {
                break;
            }
        }

        return key.toString();
    }

    private static String makeHostPortKey(String host, int port) {
        return host + ":" + port;
    }

    @Override
    protected Object receiveObject() throws IOException
    {
        throw new UnsupportedOperationException("receiveObject() is not supported in SnmpTrapSender class");
    }
}
