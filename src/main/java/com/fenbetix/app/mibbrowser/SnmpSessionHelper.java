/*
 * Builds SNMP sessions from an agent's properties and locates the table node an OID belongs to.
 * Both session builders fill in blank communities, turn the timeout from seconds into
 * milliseconds, and for SNMPv3 map short auth names to the library's names before setting v3
 * parameters. Both log any failure and return null. The table lookup trims trailing arcs from an
 * OID until the tree search finds a node.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;

import java.io.Serializable;
import java.net.UnknownHostException;

public class SnmpSessionHelper implements Serializable {
	public static final int DEFAULT_SNMPSESSION_RETRIES = 0;
	public static final int DEFAULT_SNMPSESSION_TIMEOUT = 10; // seconds.
	public static boolean _isLicensed = false;

	/**
	 * The caller supplies retries and a timeout in seconds; for example, a timeout of 10 gives
	 * 10000 ms on the session.
	 */
	public static SnmpSession createSnmpSession(int retries, int timeout, AgentProperties ap) {

		String host = ap.getIpAddress().trim();

		String readCmty = ap.getReadCommunity();
		// A null, empty or whitespace-only community falls back to "public", for reads and writes
		// alike.
		if (readCmty == null || readCmty.trim().length() == 0) {
			readCmty = "public";
		}
		String writeCmty = ap.getWriteCommunity();
		if (null == writeCmty || writeCmty.trim().length() == 0) {
			writeCmty = "public";
		}
		int version = ap.getRealVersion();
		SnmpSession session = null;
		try {
			session = new SnmpSession(host, ap.getPort(), readCmty, writeCmty, version);

			session.setRetries(retries);

			session.setTimeout(timeout * 1000);

			if (ap.isSnmpV3()) {
				String auth = ap.getAuth();
				// Any value other than the five listed, including "SHA", ends up as HMAC-SHA-1;
				// for example, "SHA256" becomes "SHA-256".
				if (auth.equals("MD5")) {
					auth = "HMAC-MD5";
				} else if (auth.equals("SHA256")) {
					auth = "SHA-256";
				} else if (auth.equals("SHA224")) {
					auth = "SHA-224";
				} else if (auth.equals("SHA384")) {
					auth = "SHA-384";
				} else if (auth.equals("SHA512")) {
					auth = "SHA-512";
				} else {
					auth = "HMAC-SHA-1";
				}
				session.setV3Params(ap.getUser(), auth,
						ap.getAuthPasswd(), ap.getPriv(),
						ap.getPrivPasswd(), ap.getContextName(), new byte[0]);
			}
		} catch (Exception err) {
			// Any exception thrown while the session is built or configured is logged, and the
			// caller gets null.
			Logger2.error(err);
			return null;
		}
		return session;
	}

	// Applies the configured SNMP timeout and retries.
	public static SnmpSession createSnmpSession(MibBrowserConfig appConfig, AgentProperties ap) {
		String host = ap.getIpAddress().trim();

		String readCmty = ap.getReadCommunity();
		if (readCmty == null || readCmty.trim().length() == 0) {
			readCmty = "public";
		}
		String writeCmty = ap.getWriteCommunity();
		if (null == writeCmty || writeCmty.trim().length() == 0) {
			writeCmty = "public";
		}
		int version = ap.getRealVersion();
		SnmpSession session = null;
		try {
			session = new SnmpSession(host, ap.getPort(), readCmty, writeCmty, version);
			// Unlike the overload above, retries and timeout come from the application config, and
			// the timeout is still taken in seconds.
			session.setRetries(appConfig.getSnmpRetries());

			session.setTimeout(appConfig.getSnmpTimeout() * 1000);

			if (ap.isSnmpV3()) {
				String auth = ap.getAuth();
				if (auth.equals("MD5")) {
					auth = "HMAC-MD5";
				} else if (auth.equals("SHA256")) {
					auth = "SHA-256";
				} else if (auth.equals("SHA224")) {
					auth = "SHA-224";
				} else if (auth.equals("SHA384")) {
					auth = "SHA-384";
				} else if (auth.equals("SHA512")) {
					auth = "SHA-512";
				} else {
					auth = "HMAC-SHA-1";
				}

				// This overload also passes the agent's key-expansion-with-engine-ID setting to
				// the session.
				session.setV3Params(ap.getUser(), auth, ap.getAuthPasswd(), ap.getPriv(),
						ap.getPrivPasswd(), ap.getContextName(), new byte[0],
						ap.getKeyExpansionWithEngineID());

				int privProtocol = session.getCurrentUser().getPrivProtocol();
				// the change listener is only registered for these privacy/authentication pairs
				if ((privProtocol == 3 && ("HMAC-SHA-1" == auth || "HMAC-MD5" == auth || "SHA-224" == auth))
						|| (privProtocol == 2 && ("HMAC-SHA-1" == auth || "HMAC-MD5" == auth))) {
					session.addChangeListener(new SessionChangeListener(ap));
				}

			}
		} catch (UnknownHostException ue) {
			// An unknown host is logged as a plain message without the exception, and null is
			// returned.
			Logger2.error("Host unknown");
			return null;
		} catch (Exception err) {
			Logger2.error(err);
			return null;
		}
		return session;
	}

	public static MibNode getTableObject(Oid oid) {
		return FindDialog.find(oid);
	}

	public static String getTableOID(Oid oid) {
		return getTableOID(oid, false);
	}

	public static String getTableOID(Oid oid, boolean includeName) {
		// OIDs shorter than five arcs never count as table OIDs, both on entry and after each
		// trim.
		if (oid.getLength() < 5) {
			return null;
		}
		MibNode tableObj = null;
		// The loop runs only while the facade can translate the current OID. If a node is not
		// found, the last arc is dropped and the loop tries again. If translation fails, the loop
		// stops and the OID as it stands is returned.
		while (MibFacade.translateOID(oid.toString(), false) != null) {
			tableObj = FindDialog.find(oid);

			if (tableObj != null) {
				break;
			}
			oid = oid.suboid(0, oid.getLength() - 1);
			if (oid.getLength() < 5) {
				return null;
			}
		}
		if (includeName == true) {
			// With includeName set, the found node's name is returned; if no node was found, the
			// dotted OID is returned.
			return tableObj != null ? tableObj.getName().toString() : oid.toString();
		} else
			return oid.toString();
	}

	private static final VarBind[] EMPTY_VARBINDS = new VarBind[0];

	public static VarBind[] getColumn(SnmpTableModel tm, int col) {
		// A column index at or past the column count returns the shared empty array instead of
		// asking the model.
		if (col >= tm.getColumnCount()) {
			return EMPTY_VARBINDS;
		} else {
			return tm.getColumn(col);
		}
	}
}
