/*
 * Keeps three lookup tables for sending: SNMP engines keyed by "host:port", the same engines keyed
 * by engine ID, and USM users keyed by name plus engine ID. Engine IDs become string keys by
 * writing each byte as a signed decimal followed by a dot, so arrays with equal content share a
 * key. addEngine always registers by ID, and by host:port only when both parts are valid. Every
 * removeEngine overload ends in the engine-ID removal, which also clears the host entry. The
 * session cannot receive: receiveObject always throws.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.AbstractSession;
import com.fenbetix.session.RemoteEntity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SnmpTrapSender extends AbstractSession {

	/**
	 * Hashtable synchronizes each call and rejects null keys and values.
	 */
	Map _engineTable = new Hashtable();
	Map _engineIDTable = new Hashtable();
	Map _usmUserTable = new Hashtable();

	boolean _inDiscovery = false;

	SnmpTrapSender(CommunityTarget entity, int isNoSender, InetAddress inetaddr, int port) throws IOException {
		super(entity, isNoSender, inetaddr, port);
	}

	SnmpTrapSender(int f) throws SocketException {
		super(0);
	}

	public SnmpTrapSender() {
		super();
	}

	public SnmpEngine lookupEngine(String hostname, int port) {
		// A null or empty host, or a port of zero or less, returns null without reading the table.
		if (hostname == null || hostname.length() == 0 || port <= 0)
			return null;
		return (SnmpEngine) _engineTable.get(generateMapKey(hostname, port));
	}

	public SnmpEngine lookupEngine(RemoteEntity entity) {
		return lookupEngine(entity.getHost(), entity.getPort());
	}

	public SnmpEngine lookupEngine(byte[] engineID) {
		// A null engineID throws NullPointerException when getByteArrayHashKey reads its length.
		return (SnmpEngine) _engineIDTable.get(getByteArrayHashKey(engineID));
	}

	public void addEngine(SnmpEngine engine) {
		String hostname = engine.getHost();
		int port = engine.getPort();
		// An engine with no usable host or port is still found by ID, but not by host:port.
		if (hostname != null && hostname.length() > 0 && port > 0)
			_engineTable.put(generateMapKey(hostname, port), engine);
		_engineIDTable.put(getByteArrayHashKey(engine.getEngineID()), engine);
	}

	public void addEngine(byte[] engineID) {
		// Replaces any engine with the same ID, and the new engine gets no host:port entry.
		_engineIDTable.put(getByteArrayHashKey(engineID), new SnmpEngine(engineID));
	}

	/**
	 * Removes the engine from the engine-ID table and from the "host:port" table.
	 */
	public SnmpEngine removeEngine(byte[] engineID) {
		SnmpEngine ret = (SnmpEngine) _engineIDTable.remove(getByteArrayHashKey(engineID));
		if (ret != null)
			_engineTable.values().remove(ret);
		return ret;
	}

	public SnmpEngine removeEngine(RemoteEntity entity) {
		SnmpEngine ret = lookupEngine(entity);
		if (ret != null)
			removeEngine(ret);
		return ret;
	}

	public SnmpEngine removeEngine(String hostname, int port) {
		SnmpEngine ret = lookupEngine(hostname, port);
		if (ret != null)
			removeEngine(ret);
		return ret;
	}

	public SnmpEngine removeEngine(SnmpEngine engine) {
		if (engine == null)
			return null;
		return removeEngine(engine.getEngineID());
	}

	public void removeUsmUser(String user, byte[] engineID) {
		_usmUserTable.remove(buildUsmUserKey(user, engineID));
	}

	public UsmUser lookupUsmUser(String securityName, byte[] engineID) {
		return (UsmUser) _usmUserTable.get(buildUsmUserKey(securityName, engineID));
	}

	UsmUser lookupUsmUserByName(String user) {
		// The trailing colon keeps "bob" from matching a key for "bobby". If the name exists under
		// several engine IDs, the one returned depends on Hashtable iteration order.
		String prefix = user + ":";
		Iterator it = _usmUserTable.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = entry.getKey().toString();
			if (key.startsWith(prefix))
				return (UsmUser) entry.getValue();
		}
		return null;
	}

	public void addUsmUser(UsmUser user) {
		_usmUserTable.put(buildUsmUserKey(user.getUserName(), user.getEngineID()), user);
	}

	/**
	 * Protocols and passwords are set before updateKeys runs. The security level is then derived
	 * from the two passwords, and the user replaces any entry with the same name and engine ID.
	 */
	void configureUsmUser(UsmUser user, String authmcl, String authPassword, int pvmcl, String privPassword) {
		user.setAuthProtocol(authmcl);
		user.setAuthPassword(authPassword);
		user.setPrivPassword(privPassword);
		user.setPrivProtocol(pvmcl);
		user.updateKeys();
		user.setSecurityLevel(UsmUser.deriveSecurityLevel(authPassword, privPassword));
		addUsmUser(user);
	}

	/**
	 * Keys are stored as given: updateKeys is not called and the security level is left unchanged.
	 */
	void configureUsmUserKeys(UsmUser user, String authmcl, byte[] authKey, int pvmcl, byte[] privKey) {
		user.setAuthProtocol(authmcl);
		user.setAuthKey(authKey);
		user.setPrivKey(privKey);
		user.setPrivProtocol(pvmcl);
		addUsmUser(user);
	}

	private static String getByteArrayHashKey(byte[] data) {
		StringBuffer sb = new StringBuffer();
		// Bytes print as signed decimals; for example, {-1, 2} gives "-1.2.".
		for (int i = 0; i < data.length; i++)
			sb.append(data[i]).append('.');
		return sb.toString();
	}

	/**
	 * Each engine ID byte is followed by a dot, e.g. "bob" and {1, 23} give "bob:1.23.".
	 */
	static String buildUsmUserKey(String securityName, byte[] engineID) {
		StringBuffer sb = new StringBuffer(securityName);
		sb.append(':');
		for (int i = 0; i < engineID.length; i++)
			sb.append(engineID[i]).append('.');
		return sb.toString();
	}

	private static String generateMapKey(String hostname, int port) {
		// For example, "host" and 161 give "host:161".
		return hostname + ":" + port;
	}

	@Override
	protected java.lang.Object receiveObject() throws IOException {
		throw new UnsupportedOperationException("receiveObject() is not supported in SnmpTrapSender class");
	}
}
