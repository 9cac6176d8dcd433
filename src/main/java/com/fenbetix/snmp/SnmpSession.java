package com.fenbetix.snmp;

import com.fenbetix.session.ErrorEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.util.Logger2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * An SNMP manager session with one agent: GET, GETNEXT, GETBULK, SET, walks, subtree and table
 * retrieval, and informs, over UDP. SNMPv1 (version 0), SNMPv2c (version 1) and SNMPv3 (version 3,
 * USM with engine discovery) are supported.
 * <p>
 * Requests are synchronous: each is sent and the response with the same request ID is waited for
 * up to the time-out, then sent again until the retries are used up, after which an
 * {@link SnmpException} is thrown. The walk methods that take a {@link MessageHandler} hand each
 * response PDU to it as it arrives; the last PDU handed over has {@link SnmpPdu#hasMore()} false, and a
 * failed response comes before it with hasMore() true, for the handler's error check.
 */
public class SnmpSession extends SnmpTrapSender
{
	public static final byte[] EMTPTY_BYTE = new byte[0];

	/**
	 * PDU tags as signed bytes: GetRequest 0xA0 ... Report 0xA8.
	 */
	static final int GET = -96;

	static final int GETNEXT = -95;

	static final int RESPONSE = -94;

	static final int SET = -93;

	static final int GETBULK = -91;

	static final int INFORM = -90;

	static final int REPORT = -88;

	/**
	 * Default max-repetitions of the GETBULK based walks.
	 */
	public static final int DEFAULT_MAX_REPETITIONS = 10;

	/**
	 * The agent address, port, communities and version.
	 */
	CommunityTarget _starget;

	/**
	 * SNMPv3: the user of this session and the agent's engine, once discovered.
	 */
	UsmUser _currentUser;

	SnmpEngine _currentEngine;

	String _contextName = "";

	byte[] _contextEngineID = EMTPTY_BYTE;

	/**
	 * While true, close() leaves the session open (a table model is polling through it).
	 */
	boolean _keepOpen = false;

	int _timeoutForAsyncRequests = 5000;

	/**
	 * Whether the other AES192/256 key extension has been tried after a decryption error.
	 */
	transient boolean _keyExpansionTried = false;

	transient PropertyChangeSupport _changeSupport;

	private transient DataPacket _recvPacket;

	/**
	 * Opens a UDP session with the agent of the target.
	 */
	public SnmpSession(CommunityTarget target) throws IOException
	{
		super(target, UDP, null, 0);
		_starget = target;
	}

	/**
	 * Opens a UDP session with the agent at host:port.
	 * 
	 * @param version
	 *            0 for SNMPv1, 1 for SNMPv2c, 3 for SNMPv3
	 */
	public SnmpSession(String host, int port, String readCommunity, String writeCommunity, int version)
			throws IOException
	{
		this(new CommunityTarget(host, port, readCommunity, writeCommunity, version));
	}

	/**
	 * Opens an SNMPv1 session with community "public" for reading and writing.
	 */
	public SnmpSession(String host, int port) throws IOException
	{
		this(new CommunityTarget(host, port));
	}

	/******************************************************************************/
	// settings
	/******************************************************************************/

	@Override
	public void setTimeout(int ms) throws SocketException
	{
		_timeout = ms;
		if (_transportLayer != null && _state != 3)
			_transportLayer.setTimeout(ms);
	}

	/**
	 * @return 0 for SNMPv1, 1 for SNMPv2c, 3 for SNMPv3
	 */
	public int getVersion()
	{
		return _starget.getVersion();
	}

	public void setVersion(int version)
	{
		_starget.setVersion(version);
	}

	public String getReadCommunity()
	{
		return _starget.getReadCommunity();
	}

	public String getWriteCommunity()
	{
		return _starget.getWriteCommunity();
	}

	/** The agent this session talks to; changing its host moves the session to another address. */
	public CommunityTarget getTarget()
	{
		return _starget;
	}

	public int getTimeoutForAsyncRequests()
	{
		return _timeoutForAsyncRequests;
	}

	public void setTimeoutForAsyncRequests(int ms)
	{
		_timeoutForAsyncRequests = ms;
	}

	public String getContextName()
	{
		return _contextName;
	}

	public void setContextName(String contextName)
	{
		_contextName = contextName == null ? "" : contextName;
	}

	/**
	 * Sets the SNMPv3 user of this session.
	 * 
	 * @param authProtocol
	 *            HMAC-MD5, HMAC-SHA-1, SHA-224, SHA-256, SHA-384 or SHA-512
	 * @param privProtocol
	 *            0 DES, 1 AES, 2 AES192, 3 AES256, 4 3DES
	 * @param engineID
	 *            the agent's engine ID if known, otherwise empty: it is then discovered
	 */
	public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
			String privPassword, String contextName, byte[] engineID, boolean keyExpansionWithEngineID)
	{
		setContextName(contextName);
		_currentUser = new UsmUser(userName, authProtocol, privProtocol, UsmUser.deriveSecurityLevel(
				authPassword, privPassword), authPassword, privPassword, engineID == null ? EMTPTY_BYTE : engineID,
				keyExpansionWithEngineID);
		if (engineID != null && engineID.length > 0)
		{
			_contextEngineID = engineID;
			addUsmUser(_currentUser);
		}
	}

	public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
			String privPassword, String contextName, byte[] engineID)
	{
		setV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, contextName, engineID, true);
	}

	public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
			String privPassword)
	{
		setV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, "", EMTPTY_BYTE, true);
	}

	public void setV3Params(String userName, String authProtocol, String authPassword, String privProtocol,
			String privPassword, String contextName, byte[] engineID)
	{
		setV3Params(userName, authProtocol, authPassword, UsmUser.getPriv(privProtocol), privPassword,
				contextName, engineID, true);
	}

	public UsmUser getCurrentUser()
	{
		return _currentUser;
	}

	public UsmUser getSnmpV3User()
	{
		return _currentUser;
	}

	/**
	 * @return the agent's SNMPv3 engine, or null before discovery
	 */
	public SnmpEngine getSnmpV3Engine()
	{
		return _currentEngine;
	}

	/**
	 * Finds the SNMPv3 engine of the session's agent (engine ID, boots and time) and keys the
	 * session's user to it.
	 * 
	 * @return the engine, or null if the agent did not answer
	 */
	public static SnmpEngine getSnmpV3EngineByDiscovery(SnmpSession session)
	{
		try
		{
			return session.discoverEngine();
		}
		catch (IOException e)
		{
			Logger2.error(e);
			return null;
		}
	}

	/**
	 * Listeners are told when the user's keys change.
	 */
	public synchronized void addChangeListener(PropertyChangeListener listener)
	{
		if (_changeSupport == null)
			_changeSupport = new PropertyChangeSupport(this);
		_changeSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removeChangeListener(PropertyChangeListener listener)
	{
		if (_changeSupport != null)
			_changeSupport.removePropertyChangeListener(listener);
	}

	void fireChange(String property, Object oldValue, Object newValue)
	{
		if (_changeSupport != null)
			_changeSupport.firePropertyChange(property, oldValue, newValue);
	}

	@Override
	public void close()
	{
		if (_keepOpen)
			return;
		super.close();
	}

	/******************************************************************************/
	// sending and receiving
	/******************************************************************************/

	/**
	 * Sends a request PDU without waiting for the response.
	 * 
	 * @param renewRequestID
	 *            whether the PDU takes a new request ID first
	 */
	public void sendPdu(SnmpPdu pdu, boolean renewRequestID) throws IOException
	{
		if (renewRequestID)
			pdu.resetRequestID();
		byte[] bytes = encodeRequest(pdu);
		send(bytes);
	}

	private void send(byte[] bytes) throws IOException
	{
		if (_state == 3 || _transportLayer == null)
			throw new SnmpException("Session closed");
		_transportLayer.send(new DataPacket(bytes, bytes.length));
	}

	/**
	 * Fills in version, community and context and encodes the message.
	 */
	byte[] encodeRequest(SnmpPdu pdu) throws IOException
	{
		int version = getVersion();
		pdu.setVersion(version);
		pdu.setDestinationAddress(_starget.getHost());
		pdu.setDestinationPort(_starget.getPort());
		if (version != 3)
		{
			pdu.setCommunity(pdu.getCommand() == SET ? _starget.getWriteCommunity() : _starget
					.getReadCommunity());
			SnmpEncoder encoder = new SnmpEncoder();
			encoder.encodeScopedPdu(pdu, version, _starget.getReadCommunity(), _starget.getWriteCommunity());
			byte[] bytes = new byte[encoder.getLength()];
			System.arraycopy(encoder.getBytes(), 0, bytes, 0, bytes.length);
			return bytes;
		}
		if (_currentEngine == null)
			discoverEngine();
		pdu.setContextName(_contextName);
		pdu.setContextEngineID(_contextEngineID.length > 0 ? _contextEngineID : _currentEngine.getEngineID());
		SnmpV3Message msg = new SnmpV3Message(pdu);
		int length = msg.processWithEngine(_currentEngine, this, _currentUser);
		byte[] bytes = new byte[length];
		System.arraycopy(msg._result, 0, bytes, 0, length);
		return bytes;
	}

	/**
	 * Waits for a datagram until the deadline.
	 * 
	 * @return the received packet, or null when the time is up
	 */
	private DataPacket receive(long deadline) throws IOException
	{
		long left = deadline - System.currentTimeMillis();
		if (left <= 0)
			return null;
		if (_recvPacket == null)
			_recvPacket = new DataPacket();
		DataPacket dp = _recvPacket;
		dp.setData(new byte[DataPacket.DEFAULT_BUF_SIZE]);
		dp.setLength(DataPacket.DEFAULT_BUF_SIZE);
		_transportLayer.setTimeout((int) Math.max(1, Math.min(left, Integer.MAX_VALUE)));
		try
		{
			int n = _transportLayer.receive(dp);
			dp.setLength(n);
			return dp;
		}
		catch (InterruptedIOException e)
		{
			return null;
		}
	}

	/**
	 * Decodes a received message; returns null for anything that is not a PDU of this session.
	 */
	SnmpPdu decodeResponse(DataPacket dp, int expectedRequestID) throws IOException
	{
		byte[] data = dp.getData();
		int length = dp.getLength();
		int version = AsnDecoder.getSnmpVersion(data, length);
		SnmpPdu pdu;
		if (version == 3)
		{
			SnmpV3Message msg = SnmpV3Message.decodePduMsg(expectedRequestID, data, length, this);
			if (msg.getErrorCode() == SnmpException.DECRYPTION_ERROR && msg._retPdu == null && switchKeyExpansion())
				msg = SnmpV3Message.decodePduMsg(expectedRequestID, data, length, this);
			if (msg.getErrorMessage() != null && msg._retPdu == null)
			{
				if (msg.getErrorCode() == SnmpException.AUTHENTICATION_FAILED)
				{
					pdu = new SnmpPdu(RESPONSE);
					pdu.setRequestID(expectedRequestID);
					pdu._isAuthFailed = true;
					pdu._version = 3;
					return pdu;
				}
				Logger2.debug("SNMPv3 message dropped: " + msg.getErrorMessage());
				return null;
			}
			if (!(msg.getResultPdu() instanceof SnmpPdu))
				return null;
			pdu = (SnmpPdu) msg.getResultPdu();
			pdu._version = 3;
		}
		else
		{
			pdu = SnmpPdu.decodePdu(data, length);
			if (pdu == null)
				return null;
		}
		if (pdu.getRequestID() != expectedRequestID)
			return null;
		pdu.setIpAddress(_starget.getHost());
		pdu.setSourceAddress(dp.getIpAddress() == null ? _starget.getHost() : dp.getIpAddress().getHostAddress());
		pdu.setSourcePort(_starget.getPort());
		pdu.setDestinationAddress(_starget.getHost());
		pdu.setDestinationPort(_starget.getPort());
		return pdu;
	}

	/**
	 * AES192 and AES256 need longer privacy keys than MD5, SHA-1 and SHA-224 produce; agents
	 * extend them in one of two ways. When a response cannot be decrypted, the user's keys are
	 * made the other way and listeners are told ("keyExpansionWithEngineID").
	 * 
	 * @return true if the keys were changed
	 */
	private boolean switchKeyExpansion()
	{
		UsmUser user = _currentUser;
		if (user == null || user._authKey == null)
			return false;
		int priv = user.getPrivProtocol();
		if (!((priv == 3 && user._authKey.length < 32) || (priv == 2 && user._authKey.length < 24)))
			return false;
		boolean old = user._keyExpansionWithEngineID;
		user._keyExpansionWithEngineID = !old;
		user.updateKeys();
		fireChange("keyExpansionWithEngineID", Boolean.valueOf(old), Boolean.valueOf(!old));
		return true;
	}

	/**
	 * Sends the request and waits for its response, sending it again after each time-out until
	 * the retries are used up.
	 * 
	 * @return the response PDU
	 * @throws SnmpException
	 *             when no response came
	 */
	public synchronized SnmpPdu sendRequest(SnmpPdu request) throws IOException
	{
		byte[] bytes = encodeRequest(request);
		int requestID = request.getRequestID();
		int tries = Math.max(1, _tries);
		for (int i = 0; i < tries; i++)
		{
			send(bytes);
			long deadline = System.currentTimeMillis() + Math.max(1, _timeout);
			DataPacket dp;
			while ((dp = receive(deadline)) != null)
			{
				SnmpPdu response;
				try
				{
					response = decodeResponse(dp, requestID);
				}
				catch (AsnException e)
				{
					Logger2.debug("Undecodable packet dropped: " + e.getMessage());
					continue;
				}
				if (response == null)
					continue;
				if (response.getCommand() == REPORT && getVersion() == 3)
				{
					// usmStatsNotInTimeWindows and the like: resynchronise and send again
					if (handleReport(response))
					{
						bytes = encodeRequest(request);
						if (i == tries - 1 && tries == Math.max(1, _tries))
							tries++;
						break;
					}
					// unknown user, wrong digest, decryption error, unsupported level
					response._isAuthFailed = true;
				}
				return response;
			}
		}
		if (getVersion() == 3 && !_keyExpansionTried)
		{
			// An agent that cannot decrypt AES192/256 made with the other key extension may stay
			// silent: try the other one once.
			_keyExpansionTried = true;
			if (switchKeyExpansion())
			{
				request.resetRequestID();
				return sendRequest(request);
			}
		}
		throw new SnmpTimeoutException("Request timed out: no response from " + _starget.getHost() + ":"
				+ _starget.getPort() + " after " + tries + " tries");
	}

	/**
	 * An SNMPv3 report to a request: after a time-window report the engine's clock has been taken
	 * over by the decoder, so the request can go again.
	 * 
	 * @return true if the request should be sent again
	 */
	private boolean handleReport(SnmpPdu report)
	{
		VarBind vb = report.getFirstVarBind();
		if (vb == null)
			return false;
		// usmStatsNotInTimeWindows.0
		if (vb.getName().equals(UsmStats.USM_STATS_NOT_IN_TIMEWINDOWS))
			return true;
		// the agent could not decrypt: try the other AES192/256 key extension once
		if (vb.getName().equals(UsmStats.USM_STATS_DECRYPTION_ERRORS) && !_keyExpansionTried)
		{
			_keyExpansionTried = true;
			return switchKeyExpansion();
		}
		return false;
	}

	/**
	 * SNMPv3 discovery (RFC 3414, 4): an unauthenticated request without engine ID is answered by
	 * a report carrying the agent's engine ID, boots and time.
	 */
	synchronized SnmpEngine discoverEngine() throws IOException
	{
		SnmpPdu probe = new SnmpPdu(GET);
		probe.setVersion(3);
		probe.setContextName("");
		probe.setContextEngineID(EMTPTY_BYTE);
		SnmpV3Message msg = new SnmpV3Message(probe);
		int length = msg.buildMessage(EMTPTY_BYTE, 0, 0, this, null, (byte) 0, probe.getRequestID(), false);
		byte[] bytes = new byte[length];
		System.arraycopy(msg._result, 0, bytes, 0, length);
		int tries = Math.max(1, _tries);
		_inDiscovery = true;
		try
		{
			for (int i = 0; i < tries; i++)
			{
				send(bytes);
				long deadline = System.currentTimeMillis() + Math.max(1, _timeout);
				DataPacket dp;
				while ((dp = receive(deadline)) != null)
				{
					SnmpV3Message reply;
					try
					{
						reply = SnmpV3Message.decodePduMsg(probe.getRequestID(), dp.getData(), dp.getLength(), this);
					}
					catch (RuntimeException e)
					{
						continue;
					}
					if (_currentEngine == null || _currentEngine.getEngineID() == null
							|| _currentEngine.getEngineID().length == 0)
						continue;
					engineDiscovered();
					return _currentEngine;
				}
			}
		}
		finally
		{
			_inDiscovery = false;
		}
		throw new SnmpException("SNMPv3 engine discovery failed: no response from " + _starget.getHost() + ":"
				+ _starget.getPort(), SnmpException.UNKNOWN_ENGINE_ID);
	}

	/**
	 * Keys the user to the discovered engine and records both.
	 */
	private void engineDiscovered()
	{
		addEngine(_currentEngine);
		if (_currentUser != null)
		{
			byte[] oldAuth = _currentUser.getAuthKey();
			byte[] oldPriv = _currentUser.getPrivKey();
			_currentUser.setEngineID(_currentEngine.getEngineID());
			addUsmUser(_currentUser);
			fireChange("authKey", oldAuth, _currentUser.getAuthKey());
			fireChange("privKey", oldPriv, _currentUser.getPrivKey());
		}
	}

	/******************************************************************************/
	// requests
	/******************************************************************************/

	private static Oid[] toOids(String[] oids)
	{
		Oid[] res = new Oid[oids.length];
		for (int i = 0; i < oids.length; i++)
			res[i] = new Oid(oids[i]);
		return res;
	}

	private static VarBind[] toVarBinds(Oid[] oids)
	{
		List list = new ArrayList(oids.length);
		for (int i = 0; i < oids.length; i++)
		{
			if (oids[i] != null)
				list.add(new VarBind(oids[i]));
		}
		return (VarBind[]) list.toArray(new VarBind[list.size()]);
	}

	public SnmpPdu snmpGetRequest(String oid) throws IOException
	{
		return snmpGetRequest(new Oid(oid));
	}

	public SnmpPdu snmpGetRequest(Oid oid) throws IOException
	{
		return snmpGetRequest(new Oid[] { oid });
	}

	public SnmpPdu snmpGetRequest(String[] oids) throws IOException
	{
		return snmpGetRequest(toOids(oids));
	}

	public SnmpPdu snmpGetRequest(Oid[] oids) throws IOException
	{
		return sendRequest(new SnmpPdu(GET, toVarBinds(oids)));
	}

	public SnmpPdu snmpGetRequest(SnmpPdu pdu) throws IOException
	{
		pdu.setCommand(GET);
		return sendRequest(pdu);
	}

	public SnmpPdu snmpGetNextRequest(String oid) throws IOException
	{
		return snmpGetNextRequest(new Oid(oid));
	}

	public SnmpPdu snmpGetNextRequest(Oid oid) throws IOException
	{
		return snmpGetNextRequest(new Oid[] { oid });
	}

	public SnmpPdu snmpGetNextRequest(String[] oids) throws IOException
	{
		return snmpGetNextRequest(toOids(oids));
	}

	public SnmpPdu snmpGetNextRequest(Oid[] oids) throws IOException
	{
		return sendRequest(new SnmpPdu(GETNEXT, toVarBinds(oids)));
	}

	/**
	 * GETBULK (SNMPv2c/v3): the first nonRepeaters OIDs get one successor each, the others up to
	 * maxRepetitions successors.
	 */
	public SnmpPdu snmpGetBulkRequest(Oid[] oids, int nonRepeaters, int maxRepetitions) throws IOException
	{
		SnmpPdu pdu = new SnmpPdu(GETBULK, toVarBinds(oids));
		pdu.setNonRepeaters(nonRepeaters);
		pdu.setMaxRepetitions(maxRepetitions);
		return sendRequest(pdu);
	}

	public SnmpPdu snmpGetBulkRequest(String[] oids, int nonRepeaters, int maxRepetitions) throws IOException
	{
		return snmpGetBulkRequest(toOids(oids), nonRepeaters, maxRepetitions);
	}

	/**
	 * SET with the bindings of the PDU; sent with the write community.
	 */
	public SnmpPdu snmpSetRequest(SnmpPdu pdu) throws IOException
	{
		pdu.setCommand(SET);
		pdu.resetRequestID();
		return sendRequest(pdu);
	}

	public SnmpPdu snmpSetRequest(VarBind[] varBinds) throws IOException
	{
		return sendRequest(new SnmpPdu(SET, varBinds));
	}

	public SnmpPdu snmpSetRequest(VarBind varBind) throws IOException
	{
		return snmpSetRequest(new VarBind[] { varBind });
	}

	public SnmpPdu snmpSetRequest(String oid, SnmpValue value) throws IOException
	{
		return snmpSetRequest(new VarBind[] { new VarBind(oid, value) });
	}

	/**
	 * Sends an SNMPv2 InformRequest and waits for its acknowledgement.
	 */
	public SnmpPdu snmpInformRequest(long sysUpTime, Oid trapOID, VarBind[] varBinds) throws IOException
	{
		return sendRequest(new InformRequestPdu(sysUpTime, trapOID, varBinds));
	}

	/******************************************************************************/
	// walks
	/******************************************************************************/

	/**
	 * @return true if the binding ends the walk of root: an exception value, or an OID outside
	 *         the subtree or not after the previous one
	 */
	private static boolean endsWalk(VarBind vb, Oid root, Oid previous)
	{
		int type = vb.getValue().getType();
		if (type == 128 || type == 129 || type == 130)
			return true;
		Oid name = vb.getName();
		if (root != null && !name.startsWith(root))
			return true;
		return previous != null && name.compareTo(previous) <= 0;
	}

	/**
	 * Walks with GETNEXT (bulk false) or GETBULK from start. With a root, the walk stops at the
	 * first OID outside it; without one, at the end of the MIB view. Each response's bindings that
	 * belong to the walk are collected in vbs, or handed to the handler as a PDU.
	 */
	private void walk(Oid start, Oid root, boolean bulk, int maxRepetitions, List vbs, MessageHandler handler,
			SnmpError error) throws IOException
	{
		Oid current = start;
		boolean done = false;
		while (!done)
		{
			SnmpPdu response;
			if (bulk)
				response = snmpGetBulkRequest(new Oid[] { current }, 0, maxRepetitions <= 0 ? DEFAULT_MAX_REPETITIONS
						: maxRepetitions);
			else
				response = snmpGetNextRequest(current);
			int status = response.getErrorStatus();
			if (response.isSnmpV3AuthenticationFailed() || status != 0)
			{
				// noSuchName (2) from an SNMPv1 agent marks the end of the MIB view
				if (status == 2 && getVersion() == 0 && !response.isSnmpV3AuthenticationFailed())
					break;
				if (error != null)
				{
					if (response.isSnmpV3AuthenticationFailed())
						error.setAuthFailed();
					else
						error.setErrorStatus(status);
				}
				// handed as a response with more to come (SnmpPdu.hasMore() is false for any failed
				// one), which the handlers check for errors; the closing response follows
				if (handler != null)
					handler.handleMsg(this, new SnmpPdu(response)
					{
						public boolean hasMore()
						{
							return true;
						}
					});
				break;
			}
			VarBind[] got = response.getVarBinds();
			SnmpPdu part = new SnmpPdu(response);
			part.removeAllVarBinds();
			if (got.length == 0)
				break;
			for (int i = 0; i < got.length; i++)
			{
				if (endsWalk(got[i], root, current))
				{
					done = true;
					break;
				}
				part.addVarBind(got[i]);
				current = got[i].getName();
			}
			if (part.getVarBindCount() > 0)
			{
				if (vbs != null)
				{
					VarBind[] keep = part.getVarBinds();
					for (int i = 0; i < keep.length; i++)
						vbs.add(keep[i]);
				}
				if (handler != null)
				{
					part.setHasMore(true);
					handler.handleMsg(this, part);
				}
			}
		}
		if (handler != null)
		{
			SnmpPdu last = new SnmpPdu(RESPONSE);
			last.setVersion(getVersion());
			last.setDestinationAddress(_starget.getHost());
			last.setDestinationPort(_starget.getPort());
			last.setHasMore(false);
			handler.handleMsg(this, last);
		}
	}

	/**
	 * Runs a walk for a handler, which is handed PDUs only; a failure is thrown to the caller.
	 */
	private void walkFor(Oid start, Oid root, boolean bulk, int maxRepetitions, MessageHandler handler)
			throws IOException
	{
		walk(start, root, bulk, maxRepetitions, null, handler, null);
	}

	/**
	 * @return all bindings below oid (GETNEXT walk)
	 */
	public VarBind[] snmpGetSubtree(String oid) throws IOException
	{
		return snmpGetSubtree(new Oid(oid));
	}

	public VarBind[] snmpGetSubtree(Oid oid) throws IOException
	{
		return snmpGetSubtree(oid, (SnmpError) null);
	}

	/**
	 * @param error
	 *            receives the error status of a failed response; the bindings got before it are
	 *            returned
	 */
	public VarBind[] snmpGetSubtree(Oid oid, SnmpError error) throws IOException
	{
		List list = new ArrayList();
		walk(oid, oid, false, 0, list, null, error);
		return (VarBind[]) list.toArray(new VarBind[list.size()]);
	}

	public VarBind[] snmpGetSubtree(String oid, SnmpError error) throws IOException
	{
		return snmpGetSubtree(new Oid(oid), error);
	}

	public void snmpGetSubtree(String oid, MessageHandler handler) throws IOException
	{
		snmpGetSubtree(new Oid(oid), handler);
	}

	public void snmpGetSubtree(Oid oid, MessageHandler handler) throws IOException
	{
		walkFor(oid, oid, false, 0, handler);
	}

	/**
	 * Subtree retrieval with GETBULK (SNMPv2c/v3).
	 */
	public void snmpBulkGetSubtree(Oid oid, MessageHandler handler, int maxRepetitions) throws IOException
	{
		walkFor(oid, oid, true, maxRepetitions, handler);
	}

	public VarBind[] snmpBulkGetSubtree(Oid oid, int maxRepetitions) throws IOException
	{
		List list = new ArrayList();
		walk(oid, oid, true, maxRepetitions, list, null, null);
		return (VarBind[]) list.toArray(new VarBind[list.size()]);
	}

	/**
	 * Walks from start to the end of the agent's MIB view with GETNEXT.
	 */
	public void snmpWalk(Oid start, MessageHandler handler) throws IOException
	{
		walkFor(start, null, false, 0, handler);
	}

	public void snmpWalk(String start, MessageHandler handler) throws IOException
	{
		snmpWalk(new Oid(start), handler);
	}

	/**
	 * Walks from start to the end of the agent's MIB view with GETBULK.
	 */
	public void snmpBulkWalk(Oid start, MessageHandler handler, int maxRepetitions) throws IOException
	{
		walkFor(start, null, true, maxRepetitions, handler);
	}

	/******************************************************************************/
	// tables
	/******************************************************************************/

	/**
	 * @return the bindings of one table column, in row order
	 */
	public VarBind[] snmpGetTableColumn(Oid columnOid) throws IOException
	{
		if (getVersion() > 0)
			return snmpBulkGetSubtree(columnOid, DEFAULT_MAX_REPETITIONS);
		return snmpGetSubtree(columnOid);
	}

	public VarBind[] snmpGetTableColumn(String columnOid) throws IOException
	{
		return snmpGetTableColumn(new Oid(columnOid));
	}

	/**
	 * Retrieves a table by its name (e.g. "ifTable", looked up in the loaded MIBs) or its OID.
	 */
	public SnmpTableModel snmpGetTable(String table) throws IOException
	{
		return snmpGetTable(table, -1);
	}

	/**
	 * @param maxVarBindCount
	 *            max-repetitions of the GETBULK requests, or -1 for the default
	 */
	public SnmpTableModel snmpGetTable(String table, int maxVarBindCount) throws IOException
	{
		Oid tableOid = Oid.isValid(table) ? new Oid(table) : MibLoader.lookupOID(table, false);
		if (tableOid == null)
			throw new SnmpException("Unknown table: " + table);
		SnmpTableModel model = snmpGetTable(tableOid, maxVarBindCount);
		model.setTableName(table);
		return model;
	}

	/**
	 * Walks the table into a new model.
	 */
	public SnmpTableModel snmpGetTable(Oid tableOid, int maxVarBindCount) throws IOException
	{
		SnmpTableModel model = new SnmpTableModel();
		model.setTableName(tableOid.toString());
		fillTable(tableOid, model, maxVarBindCount);
		return model;
	}

	/**
	 * Walks the table into the given model (replacing its data).
	 */
	public void snmpGetTable(String table, SnmpTableModel model, int maxVarBindCount) throws IOException
	{
		Oid tableOid = Oid.isValid(table) ? new Oid(table) : MibLoader.lookupOID(table, false);
		if (tableOid == null)
			throw new SnmpException("Unknown table: " + table);
		fillTable(tableOid, model, maxVarBindCount);
	}

	/**
	 * Walks the table of a MIB node into the given model (replacing its data).
	 */
	public void snmpGetTable(com.fenbetix.util.MibNode tableNode, SnmpTableModel model, int maxVarBindCount)
			throws IOException
	{
		fillTable(tableNode.getOID(), model, maxVarBindCount);
	}

	/**
	 * Walks the table and arranges its bindings in rows (by index) and columns (by column OID).
	 * The entry is the table OID plus .1; each binding is entry.column.index.
	 */
	void fillTable(Oid tableOid, SnmpTableModel model, int maxVarBindCount) throws IOException
	{
		VarBind[] vbs;
		SnmpError error = new SnmpError();
		if (getVersion() > 0)
		{
			List list = new ArrayList();
			walk(tableOid, tableOid, true, maxVarBindCount, list, null, error);
			vbs = (VarBind[]) list.toArray(new VarBind[list.size()]);
		}
		else
		{
			vbs = snmpGetSubtree(tableOid, error);
		}
		model.removeAll();
		model._session = this;
		model._maxVarBindCount = maxVarBindCount;
		model.setTableOID(tableOid);
		if (error.isAuthFailed())
			model._authFailureOID = tableOid;
		int entryLength = tableOid.getLength() + 1;
		// Columns of a table the MIB knows stand at their places in the entry, so callers read a
		// column by its number (usmUserStatus is column 12 of 0..12); index columns the agent does
		// not return stay empty. Other columns follow in order of appearance, rows in order of the
		// first column.
		List columns = tableColumns(tableOid);
		List indexes = new ArrayList();
		java.util.Map cells = new java.util.HashMap();
		for (int i = 0; i < vbs.length; i++)
		{
			Oid name = vbs[i].getName();
			if (name.getLength() <= entryLength + 1)
				continue;
			Oid column = name.suboid(0, entryLength + 1);
			Oid index = name.suboid(entryLength + 1);
			if (!columns.contains(column))
				columns.add(column);
			if (!indexes.contains(index))
				indexes.add(index);
			cells.put(column + "|" + index, vbs[i]);
		}
		for (int c = 0; c < columns.size(); c++)
		{
			String columnOid = columns.get(c).toString();
			model.setColumnOID(c, columnOid);
			String name = MibLoader.translateOID(columnOid, false);
			model.setColumnName(c, name == null ? columnOid : name);
		}
		for (int r = 0; r < indexes.size(); r++)
		{
			VarBind[] row = new VarBind[columns.size()];
			for (int c = 0; c < columns.size(); c++)
				row[c] = (VarBind) cells.get(columns.get(c) + "|" + indexes.get(r));
			model.addRow(row);
		}
	}

	/**
	 * The column OIDs of the table's entry in the loaded MIBs, in the entry's child order (the
	 * column positions IndexedTableModel fills index values into); empty when the MIBs do not hold
	 * the table.
	 */
	static List tableColumns(Oid tableOid)
	{
		List columns = new ArrayList();
		com.fenbetix.util.MibNode table = com.fenbetix.util.MibNodeIndex.get(tableOid);
		if (table == null || !tableOid.equals(table.getOID()) || table.getFirstChild() == null)
			return columns;
		com.fenbetix.util.MibNode entry = (com.fenbetix.util.MibNode) table.getFirstChild();
		for (int i = 0; i < entry.getChildNodeCount(); i++)
		{
			Oid column = ((com.fenbetix.util.MibNode) entry.getChildNode(i)).getOID();
			if (column != null && column.getLength() == tableOid.getLength() + 2)
				columns.add(column);
		}
		return columns;
	}

	public SnmpTableModel snmpGetTable(Oid tableOid) throws IOException
	{
		return snmpGetTable(tableOid, -1);
	}

	/******************************************************************************/
	// asynchronous notification of listeners
	/******************************************************************************/

	/**
	 * Sends the request and hands the response (or a time-out error) to the session's listeners.
	 */
	public void sendAsyncRequest(final SnmpPdu request)
	{
		Thread t = new Thread("SnmpSession request " + request.getRequestID())
		{
			@Override
			public void run()
			{
				try
				{
					SnmpPdu response = sendRequest(request);
					notifyListeners(new SubagentEventInfo[] { response });
				}
				catch (IOException e)
				{
					notifyListeners(new SubagentEventInfo[] { new ErrorEventInfo(e) });
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Reads one message from the transport: a PDU, or null for anything else.
	 */
	@Override
	protected Object receiveObject() throws IOException
	{
		DataPacket dp = new DataPacket();
		int n = _transportLayer.receive(dp);
		dp.setLength(n);
		int version = AsnDecoder.getSnmpVersion(dp.getData(), n);
		if (version == 3)
		{
			SnmpV3Message msg = SnmpV3Message.decodePduMsg(-1, dp.getData(), n, this);
			return msg.getResultPdu();
		}
		return SnmpPdu.decodePdu(dp.getData(), n);
	}

	@Override
	public String toString()
	{
		return "SnmpSession[" + _starget + ", version " + getVersion() + "]";
	}
}
