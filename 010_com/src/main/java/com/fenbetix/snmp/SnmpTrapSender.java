package com.fenbetix.snmp;

import com.fenbetix.session.AbstractSession;
import com.fenbetix.session.Endpoint;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Session that keeps the SNMP engines and USM users known to a trap sender.
 */
public class SnmpTrapSender extends AbstractSession {

	/**
	 * Engines keyed by "host:port"; only engines with a host and a positive port are here.
	 */
	Map _engineTable = new Hashtable(); 
																				

	/**
	 * Engines keyed by their engine ID string from getByteArrayHashKey.
	 */
	Map _engineIDTable = new Hashtable(); 
																				 


	/**
	 * Users keyed by buildUsmUserKey, i.e. name, ':' and engine ID bytes.
	 */
	Map _usmUserTable = new Hashtable(); 

	boolean _inDiscovery = false; 

															

	SnmpTrapSender(CommunityTarget snmpTarget, int type, InetAddress localAddr,
			int localPort) throws IOException {
		super(snmpTarget, type, localAddr, localPort);
	}

	/**
	 * The argument is not used; the session is always created with 0.
	 *
	 * @param timeout
	 * @throws SocketException
	 */
	SnmpTrapSender(int timeout) throws SocketException {
		super(0);
	}

	/**
	 * Creates an empty, non-configured instance
	 */
	SnmpTrapSender() {

	}

	/**
	 * Looks up engine at <host,port>
	 * 
	 * @param host
	 * @param port
	 * @return SnmpEngine if engine was found, null otherwise.
	 */
	public SnmpEngine lookupEngine(String host, int port) {
		// Matches addEngine, which never indexes an empty host or a non-positive port, so these
		// always miss.
		if (host == null || host.length() == 0 || port <= 0)
			return null;

		// The host string is compared as given, so a name and its IP address are different keys.
		return (SnmpEngine) _engineTable.get(generateMapKey(host,port));
	}

	/**
	 * Looks up for engine by an endpoint
	 * 
	 * @param endpoint
	 *            Endpoint
	 * @see Endpoint
	 * @return SnmpEngine whose endpoint equals to that of the specified object
	 *         if such an engine was found; otherwise null.
	 */
	public SnmpEngine lookupEngine(Endpoint endpoint) {
		return lookupEngine(endpoint.getHost(), endpoint.getPort());
	}

	/**
	 * Looks up engine by its id
	 * 
	 * @param engineID
	 * @return SnmpEngine whose id is equal to the argument if such an engine
	 *         was found, null otherwise.
	 */
	public SnmpEngine lookupEngine(byte[] engineID) {
		return (SnmpEngine) _engineIDTable.get(getByteArrayHashKey(engineID));
	}

	/**
	 * Registers an engine by its engine ID and, if it has a host and a
	 * positive port, also by its endpoint.
	 * 
	 * @param engine
	 *            SnmpEngine
	 */
	public void addEngine(SnmpEngine engine) {
		String host = engine.getHost();
		int port = engine.getPort();
		if (host != null && host.length() > 0 && port > 0) { 
			_engineTable.put(generateMapKey(host,port), engine);
		}
		// Adding an engine whose ID is already present replaces the earlier one.
		_engineIDTable.put(getByteArrayHashKey(engine.getEngineID()), engine);
	}

	/**
	 * Creates a new engine using only the specified engine ID.
	 * 
	 * @param engineID
	 */
	public void addEngine(byte[] engineID) {
		_engineIDTable.put(getByteArrayHashKey(engineID),
				new SnmpEngine(engineID));
	}

	/**
	 * Removes the engine with the specified engine ID
	 * 
	 * @param engineID
	 * @return engine removed from database, or null
	 */
	public SnmpEngine removeEngine(byte[] engineID) {
		SnmpEngine engine = (SnmpEngine) _engineIDTable.remove(getByteArrayHashKey(engineID));
		if (engine != null) {
			_engineTable.values().remove(engine);
		}
		return engine;
	}

	/**
	 * Removes an engine per its endpoint.
	 * 
	 * @param endpoint
	 * @return Engine instance removed from this database if such an engine
	 *         exists.
	 */
	public SnmpEngine removeEngine(Endpoint endpoint) {
		SnmpEngine engine = lookupEngine(endpoint);
		if (engine != null) {
			removeEngine(engine);
		}
		return engine;
	}

	/**
	 * 
	 * @param host
	 * @param port
	 * @return engine removed from database
	 */

	public SnmpEngine removeEngine(String host, int port) {
		SnmpEngine engine = lookupEngine(host,port);
		if (engine != null) {
			removeEngine(engine);
		}
		return engine;
	}

	/**
	 * Removes an engine.
	 * 
	 * @param engine
	 *            SnmpEngine to remove
	 */
	public SnmpEngine removeEngine(SnmpEngine engine) {
		return engine == null ? null : removeEngine(engine.getEngineID());
	}

	/**
	 * Removes UsmUser with specified engineID and name
	 * 
	 * @param userName
	 * @param engineID
	 */
	public void removeUsmUser(String userName, byte[] engineID) {
		_usmUserTable.remove(buildUsmUserKey(userName, engineID));
	}

	protected UsmUser lookupUsmUser(String userName, byte[] engineID) {
		return (UsmUser) _usmUserTable.get(buildUsmUserKey(userName, engineID));
	}

	/**
	 * Looks up UsmUser by its name.
	 * 
	 * @param userName
	 * @return the first user with that name, or null
	 */
	UsmUser findUsmUserByName(String userName) {
		String pattern = userName + ":";
        // A Hashtable has no defined order, so with several users of the same name any of them may
        // be returned.
        for (Iterator iter = _usmUserTable.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            if (key.startsWith(pattern)) {
            	return (UsmUser) entry.getValue();
            }
        }
		return null;
	}

	void addUsmUser(UsmUser user) {
		_usmUserTable.put(buildUsmUserKey(user.getUserName(), user
				.getEngineID()), user);
	}

	void configureUsmUserWithPasswords(UsmUser user, 
	String authProtocol, String authPassword, 
	int privProtocol, String privPassword) {
		user.setAuthProtocol(authProtocol);
		user.setAuthPassword(authPassword);
		user.setPrivPassword(privPassword);
		user.setPrivProtocol(privProtocol);
		// Runs after all four setters, so it sees the new protocols and passwords.
		user.updateKeys();
		user.setSecurityLevel(UsmUser.securityLevelFor(authPassword, privPassword));
		addUsmUser(user);
	}

	void configureUsmUserWithKeys(UsmUser user, 
	String authProtocol, byte[] authKey, 
	int privProtocol, byte[] privKey) {
		// The keys are stored as given; unlike configureUsmUserWithPasswords, no keys are updated
		// and the security level is not set.
		user.setAuthProtocol(authProtocol);
		user.setAuthKey(authKey);
		user.setPrivKey(privKey);
		user.setPrivProtocol(privProtocol);
		addUsmUser(user);
	}

	/**
	 * Java bytes are signed, so {0x80, 0x01} gives "-128.1.".
	 */
	private static String getByteArrayHashKey(byte[] bytes) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			buf.append(bytes[i]).append('.');
		}
		return buf.toString();
	}

	/**
	 * E.g. user "u" and engine ID {1, 2} give "u:1.2.".
	 */
	static String buildUsmUserKey(String userName, byte[] engineID) {
		StringBuffer buf = new StringBuffer(userName);
		buf.append(':');
		for (int i = 0; i < engineID.length; i++)
			buf.append(engineID[i]).append('.');
		return buf.toString();
	}

	private static String generateMapKey(String host, int port) {
		return host + ":" + port;
	}
	
	@Override
	protected Object receiveObject() throws IOException {
		throw new UnsupportedOperationException("receiveObject() is not supported in SnmpTrapSender class");	
	}
}
