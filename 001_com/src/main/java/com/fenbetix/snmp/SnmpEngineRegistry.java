/*
 * Keeps two indexes of AuthoritativeEngine objects and a table of UsmUser entries. One engine
 * index is keyed by "host:port" and the other by the engine ID written as signed byte values
 * joined with dots. addEngine always fills the ID index but fills the address index only when host
 * and port are usable. Every removeEngine overload ends in the ID-based one, which also drops the
 * engine from the address index by value. User configuration sets protocols and passwords or keys
 * on the UsmUser and then stores it under its name and engine ID. Receiving objects is not
 * supported on this session.
 */
package com.fenbetix.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.fenbetix.session.AbstractSession;
import com.fenbetix.session.TransportAddress;

/*package*/ class SnmpEngineRegistry extends AbstractSession {
	Map enginesByAddress = new Hashtable();
	/**
	 * Keyed by bytesToDotted of the engine ID. An engine can be present here without any entry in
	 * the address index.
	 */
	Map enginesById = new Hashtable();
	/**
	 * Keyed by usmUserKey, so one user name can appear once per engine ID.
	 */
	Map usmUsers = new Hashtable();
	boolean initialized = false;

	SnmpEngineRegistry(EngineAddress localAddress, int receiveBufferSize, InetAddress defaultAddress, int defaultPort) throws IOException {
		super(localAddress, receiveBufferSize, defaultAddress, defaultPort);
	}
	
	// The argument is ignored; the session is always created with 0
	SnmpEngineRegistry(int receiveBufferSize) throws SocketException {
		super(0);
	}

	SnmpEngineRegistry() {
	}
	
	// Attempt to retrieve AuthoritativeEngine mapping
	public AuthoritativeEngine lookupEngine(String host, int port) {
		// A null or empty host, or a port of zero or less, returns null without touching the map.
		// This matches the condition addEngine uses before storing an address entry.
		if (host == null || host.length() == 0) {
			return null;
		}
		if (port > 0)
			return (AuthoritativeEngine) enginesByAddress.get(endpointKey(host, port));
		return null;
	}

	public AuthoritativeEngine lookupEngine(TransportAddress addr) {
		// addr must not be null, since its host and port are read directly.
		return lookupEngine(addr.getHost(), addr.getPort());
	}

	public AuthoritativeEngine lookupEngine(byte[] engineID) {
		// For example, ID bytes {0x80, 0x00, 0x1F} give the key "-128.0.31.". A null engineID
		// throws NullPointerException inside bytesToDotted.
		return (AuthoritativeEngine) enginesById.get(bytesToDotted(engineID));
	}

	// Add authoritative engine mapping
	public void addEngine(AuthoritativeEngine engine) {
		String host = engine.getHost();
		int port = engine.getPort();
		// Engines without a usable address are still stored below and can be found by ID.
		if (host != null && host.length() > 0 && port > 0) {
			enginesByAddress.put(endpointKey(host, port), engine);
		}
		// Replaces any earlier engine with the same ID. The earlier engine's address entry is
		// replaced only if the new engine has the same host and port.
		enginesById.put(bytesToDotted(engine.getEngineID()),engine);
	}
	
	public void addEngine(byte[] engineID){
		// The new engine is built from the ID alone, so only the ID index receives it. Any
		// existing engine with that ID is replaced.
		enginesById.put(bytesToDotted(engineID), new AuthoritativeEngine(engineID));
	}
			
	// Remove engine by engineId, and return the engine that was mapped
	public AuthoritativeEngine removeEngine(byte[] engineID) {
		AuthoritativeEngine engine = (AuthoritativeEngine)enginesById.remove(bytesToDotted(engineID));
		if (engine != null)
			enginesByAddress.values().remove(engine);
		return engine;
	}
	
	// Remove engine by transport address, and return the engine that was mapped
	public AuthoritativeEngine removeEngine(TransportAddress addr) {
		// Looks the engine up by address, then removes it by ID so that both indexes are cleared.
		AuthoritativeEngine engine = lookupEngine(addr);
		if (engine!=null)
			removeEngine(engine);
		return engine;
	}
	
	// Remove engine by host and port, and return the engine that was mapped
	public AuthoritativeEngine removeEngine(String host, int port) {
		AuthoritativeEngine engine = lookupEngine(host,port);
		if (engine!=null)
			removeEngine(engine);
		return engine;
	}
	
	// Remove engine, and return the engine that was mapped
	public AuthoritativeEngine removeEngine(AuthoritativeEngine engine) {
		// A null engine returns null and changes nothing.
		if (engine!=null)
			return removeEngine(engine.getEngineID());
		return null;
	}
	
	// Remove USM user parameters
	public void removeUsmUser(String userName, byte[] engineId) {
		// A null engineId throws NullPointerException in usmUserKey before the map is touched.
		usmUsers.remove(usmUserKey(userName, engineId));
	}
	
	// Find USM user parameters (by name and engine ID)
	protected UsmUser lookupUsmUser(String userName, byte[] engineID,InetAddress addr) {
		return (UsmUser) usmUsers.get(usmUserKey(userName, engineID));
	}
	
	// Find USM user parameters (by name and engine ID)
	UsmUser findUsmUser(String userName, byte[] engineId) {
		return lookupUsmUser(userName,engineId,null);
	}
	
	// Find the first USM user parameters with given user name
	UsmUser findUsmUserByName(String userName) {
		// This is a linear scan over all users. Hashtable iteration order is unspecified, so when
		// a name is stored under several engine IDs, the match returned is not tied to insertion
		// order.
		String prefix = userName + ":";
		for (Iterator it=usmUsers.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = entry.getKey().toString();
			if (key.startsWith(prefix))
				return (UsmUser) entry.getValue();
		}
		return null;
	}
	
	
	// Register USM user parameters
	void storeUsmUser(UsmUser user) {
		// Replaces any user already stored with the same name and engine ID.
		usmUsers.put(usmUserKey(user.getUserName(), user.getEngineID()), user);
	}
	
	// Store USM user parameters, deriving the keys from the passwords
	void configureUsmUser(UsmUser user,
										 String authProtocol,String authPassword,
					   					 int privProtocol,String privPassword) {
		user.setAuthProtocol(authProtocol);
		user.setAuthPassword(authPassword);
		user.setPrivPassword(privPassword);
		user.setPrivProtocol(privProtocol);
		// updateKeys runs after all four setters, so it sees the new protocols and passwords
		// before the user is stored.
		user.updateKeys();
		storeUsmUser(user);
	}
	
	// Store USM user parameters (keys directly)
	void configureUsmUserKeys(UsmUser user,
											   String authProtocol, byte[] authKey,
											   int privProtocol, byte[] privKey) {
		user.setAuthProtocol(authProtocol);
		// The keys are stored as given; updateKeys is not called on this path.
		user.setAuthKey(authKey);
		user.setPrivKey(privKey);
		user.setPrivProtocol(privProtocol);
		storeUsmUser(user);
	}
	
	// Convert octets vector of the engine ID to dotted notation (x.x.x.x.x...)
	private static String bytesToDotted(byte[] bytes) {
		// An empty array gives an empty string, and each byte adds its signed decimal value and a
		// dot.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++ ) {
			sb.append(bytes[i]).append('.');
		}
		return sb.toString();
	}
	
	static String usmUserKey(String userName, byte[] engineID) {
		// Engine ID bytes are appended as signed decimals with no separator: user "admin" with ID
		// {-128, 0, 31} gives "admin:-128031".
		StringBuffer sb = new StringBuffer(userName);
		sb.append(':');
		for (int i = 0; i < engineID.length; i++ ) {
			sb.append(engineID[i]);
		}
		return sb.toString();
	}

	private static String endpointKey(String host, int port) {
		return host + ":" + port;
	}

	@Override
	protected Object receiveObject() throws IOException {
		// Any receive attempt on this registry fails with this exception.
		throw new UnsupportedOperationException("receiveObject() is not supported in SnmpTrapSender class");
	}
}
