/*
 * Queries an SNMP agent for a list of OIDs and gathers the answers into two parallel lists, names
 * and numeric values. initConnector checks the target's address and builds one session per OID in
 * sessionOids. request then sends a GET on each session, keeping single values or, outside sys
 * mode, walking the subtree when the GET fails. stopAction closes and forgets the sessions, and
 * the getters read the lists and flags left by the last request. The description follows
 * MainFrame.mode 0; other modes take shorter paths.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.SnmpTimeoutException;
import com.fenbetix.protocol.snmp.MibTranslator;
import com.fenbetix.protocol.snmp.NameValue;
import com.fenbetix.protocol.snmp.PduRequest;
import com.fenbetix.protocol.snmp.SnmpErrorException;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpResult;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.protocol.snmp.VarBind;
import com.fenbetix.util.SnmpTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * This class may be used for establishing connection
 * with SNMP agent
 */
public class SnmpConnector
{
	/**
	 * Holds the SnmpTarget given to initSessions; it is read back by getAgentProperties and handed
	 * to setEngineAndUsmUser after each answered session.
	 */
	private Object agentProperties;
	/**
	 * names and intValues are rebuilt by each request and grow together, so index i of one matches
	 * index i of the other; both are null until the first request.
	 */
	private List names;
	private List intValues;
	/**
	 * Set by stopAction; in mode 0 a timeout that arrives after it is not recorded in timeout.
	 */
	private boolean stopped;
	private boolean successful;
	private boolean timeout;
	/**
	 * When true, a failed GET raises SnmpErrorException instead of falling back to a subtree walk.
	 */
	private boolean sysMode;
	/**
	 * One shared instance; getNewSysInstance overwrites it, so earlier holders keep the old
	 * object.
	 */
	private static SnmpConnector sysInstance = null;
	/**
	 * Maps each session to the numeric OID string it queries; as a HashMap, its iteration order
	 * need not match the order of the OID list.
	 */
	private Map sessionOids;

	public static SnmpConnector getSysInstance()
	{
		return sysInstance;
	}

	public static SnmpConnector getNewSysInstance(boolean flag)
	{
		sysInstance = new SnmpConnector(flag);
		return sysInstance;
	}

	SnmpConnector(boolean sysFlag)
	{
		this.stopped = false;
		this.successful = false;
		this.timeout = false;
		this.sysMode = false;
		this.sessionOids = new HashMap();
		this.sysMode = sysFlag;
	}

	public SnmpConnector()
	{
		this.stopped = false;
		this.successful = false;
		this.timeout = false;
		this.sysMode = false;
		this.sessionOids = new HashMap();
	}

	/**
	 * Initialize the Connectors
	 * 
	 * @param t
	 *            SnmpTarget holder
	 * @param oids
	 *            list of object identifiers
	 */
	public boolean initConnector(SnmpTarget t, List oids) throws Exception
	{
		// Cleared first so that a failed call never leaves an earlier success visible through
		// isSuccessful.
		this.successful = false;
		boolean success = initSessions(t, oids);
		// In mode 0, successful takes the result of request(), so it reflects the queries and not
		// just the session setup.
		if (MainFrame.mode == 0)
		{
			if (!success)
			{
				return false;
			}
			this.successful = request();
			success = this.successful;
		}
		return success;
	}

	private boolean initSessions(SnmpTarget t, List oids) throws Exception
	{
		// In mode 0 a null target, a null address or an empty address ends in the RuntimeException
		// below. Otherwise the target is recorded and one session is created per OID; an empty OID
		// list creates no sessions and still returns true.
		int p = MainFrame.mode;
		SnmpTarget target = t;
		check:
		{
			if (p == 0)
			{
				if (target == null)
				{
					break check;
				}
				target = t;
			}
			String ipAddress = target.getIpAddress();
			if (p == 0)
			{
				if (ipAddress == null)
				{
					break check;
				}
				ipAddress = t.getIpAddress();
			}
			int size = ipAddress.length();
			if (p == 0)
			{
				if (size == 0)
				{
					break check;
				}
				this.agentProperties = t;
				size = oids.size();
			}
			int i = 0;
			while (i < size)
			{
				SnmpSession session = SnmpHelper.createSnmpSession(MainFrame.getConfig(), t);
				// The map key is the newly created session, so a duplicated OID still gets a
				// session of its own.
				String anOid = MibTranslator.lookupOID(oids.get(i).toString()).toString();
				this.sessionOids.put(session, anOid);
				i += 1;
				if (p != 0)
				{
					break;
				}
			}
			return true;
		}
		throw new RuntimeException("Address of agent cannot be empty.");
	}

	// value types 128, 129 and 130 are the SNMP exception values
	private boolean isExceptionValue(PduRequest responsePdu)
	{
		int p = MainFrame.mode;
		// Only the first variable binding of the response is inspected.
		int type = responsePdu.getVarBind(0).getValue().getType();
		if (p != 0)
		{
			return (type & 1) != 0;
		}
		return type == 129 || type == 128 || type == 130;
	}

	/**
	 * Queries every OID and collects the returned names and values
	 * 
	 * @return true when all requests were processed
	 */
	public boolean request() throws Exception
	{
		int p = MainFrame.mode;
		// Fresh lists on each call, so the results of an earlier request are dropped rather than
		// appended to.
		this.names = new ArrayList();
		this.intValues = new ArrayList();
		try
		{
			Set entries = this.sessionOids.keySet();
			for (Iterator mapIt = entries.iterator(); mapIt.hasNext();)
			{
				SnmpSession session = (SnmpSession) mapIt.next();
				Map map = this.sessionOids;
				String subOid = map.get(session).toString();
				PduRequest responsePdu = session.snmpGetRequest(subOid);
				int errorStatus = responsePdu.getErrorStatus();
				if (p != 0)
					return (errorStatus & 1) != 0;
				// A clean GET with a normal value adds one entry. An error or exception value
				// either raises SnmpErrorException in sys mode (with the PDU's error status, or 2
				// for an exception value) or retries the OID as a subtree walk that may add many
				// entries.
				if (errorStatus == 0 && !isExceptionValue(responsePdu))
				{
					this.addSingleValue(responsePdu);
				}
				else if (this.sysMode)
				{
					if (errorStatus > 0)
					{
						throw new SnmpErrorException(responsePdu.getErrorStatus());
					}
					if (isExceptionValue(responsePdu))
					{
						throw new SnmpErrorException(2);
					}
				}
				else
				{
					this.walkSubtree(session, subOid);
				}
				// After each answered session the timeout flag is cleared and
				// MibBrowserActions.setEngineAndUsmUser is called with that session and the stored
				// target.
				this.timeout = false;
				MibBrowserActions.setEngineAndUsmUser(session, (SnmpTarget) this.agentProperties);
			}
			return true;
		}
		catch (SnmpTimeoutException timeoutEx)
		{
			// In mode 0 the flag stays false once stopped is set. The exception is rethrown either
			// way, leaving the lists with whatever was gathered before it.
			if (p == 0)
			{
				if (!this.stopped)
				{
					this.timeout = true;
				}
			}
			else
			{
				this.timeout = true;
			}
			throw timeoutEx;
		}
	}

	private void walkSubtree(SnmpSession session, String subOid) throws Exception
	{
		// Collects every binding under subOid: in mode 0 an error status raises
		// SnmpErrorException, and otherwise each binding adds a name and a value parsed with
		// Long.valueOf. Example: a subtree holding three rows adds three names and three Long
		// values.
		int p = MainFrame.mode;
		SnmpOID anOid = new SnmpOID(subOid);
		SnmpResult result = new SnmpResult();
		VarBind[] varBinds = session.snmpGetSubtree(anOid, result);
		int errorStatus = result.getErrorStatus();
		int ind = 0;
		if (p == 0)
		{
			if (errorStatus != 0)
			{
				throw new SnmpErrorException(result.getErrorStatus());
			}
			ind = 0;
			// errorStatus is reused as the loop bound, holding the number of bindings returned.
			errorStatus = varBinds.length;
		}
		while (ind < errorStatus)
		{
			NameValue nameValue = this.toNameValue(varBinds[ind]);
			String name = nameValue.getName();
			String value = nameValue.getValue();
			this.names.add(name);
			// A value text that is not an integer makes Long.valueOf throw NumberFormatException,
			// which ends the request.
			this.intValues.add(Long.valueOf(value));
			ind += 1;
			if (p != 0)
			{
				return;
			}
		}
		this.timeout = false;
	}

	private void addSingleValue(PduRequest responsePdu) throws Exception
	{
		NameValue nameValue = this.toNameValue(responsePdu.getFirstVarBind());
		String name = nameValue.getName();
		String value = nameValue.getValue();
		this.names.add(name);
		// Single GET values are stored as Double while walked values are Long, so entries of
		// intValues are Numbers of either type.
		this.intValues.add(Double.valueOf(value));
	}

	public boolean isSuccessful()
	{
		return this.successful;
	}

	public boolean isTimeout()
	{
		return this.timeout;
	}

	private NameValue toNameValue(VarBind varBind)
	{
		int p = MainFrame.mode;
		// In mode 0 the name falls back to the raw OID string when translateOID finds none, and a
		// missing value becomes an empty string; translateValue then rewrites the value text for
		// that OID.
		String oidString = varBind.getName().toString();
		String name = MibTranslator.translateOID(oidString, false);
		if (p == 0)
		{
			if (name == null)
			{
				name = oidString;
			}
		}
		SnmpValue value = varBind.getValue();
		String valueText;
		if (p == 0)
		{
			if (value == null)
			{
				valueText = "";
			}
			else
			{
				valueText = value.toString();
			}
		}
		else
		{
			valueText = value.toString();
		}
		String translatedValue = MibTranslator.translateValue(oidString, valueText);
		return new NameValue(name, translatedValue);
	}

	public void stopAction()
	{
		int p = MainFrame.mode;
		// In mode 0 every session is closed and stopped is set; the map is then cleared, so a
		// later request queries nothing and getOIDs returns an empty list.
		Set entries = this.sessionOids.keySet();
		for (Iterator mapIt = entries.iterator(); mapIt.hasNext();)
		{
			SnmpSession session = (SnmpSession) mapIt.next();
			if (p != 0)
				return;
			if (p == 0)
			{
				if (session != null)
				{
					session.close();
				}
				this.stopped = true;
			}
			if (p != 0)
			{
				break;
			}
		}
		this.sessionOids.clear();
	}

	/**
	 * @return the first instance name without its last OID component, or an
	 *         empty string when there are no names
	 */
	public String getConnectName()
	{
		String tmpName2 = "";
		int p = MainFrame.mode;
		String tmpName1;
		List nameList = this.names;
		// names is null before any request; with several sessions, its first entry depends on the
		// map's iteration order.
		if (p == 0)
		{
			if (nameList == null)
			{
				return tmpName2;
			}
			nameList = this.names;
		}
		int count = nameList.size();
		if (p == 0)
		{
			if (count <= 0)
			{
				return tmpName2;
			}
			Object val = this.names.get(0);
			tmpName2 = val.toString();
			tmpName1 = tmpName2;
			if (p != 0)
			{
				return tmpName1;
			}
			// count is reused to hold the last dot's position. Example: "sysDescr.0" yields
			// "sysDescr", and a name with no dot is returned whole.
			count = tmpName1.lastIndexOf(".");
		}
		if (count > -1)
		{
			tmpName2 = tmpName2.substring(0, tmpName2.lastIndexOf("."));
		}
		tmpName1 = tmpName2;
		return tmpName1;
	}

	public int getMibInstanceCount()
	{
		// Requires a completed request, since names is null before the first one and this would
		// throw NullPointerException.
		return this.names.size();
	}

	public List getIntValues()
	{
		// Returns the live list, not a copy; the same holds for getNames.
		return this.intValues;
	}

	public List getNames()
	{
		return this.names;
	}

	public boolean isStoped()
	{
		return this.stopped;
	}

	public SnmpTarget getAgentProperties()
	{
		return (SnmpTarget) this.agentProperties;
	}

	public List getOIDs()
	{
		int p = MainFrame.mode;
		List oidList = new ArrayList();
		// Builds a new list from the map's OID strings, so changes to it do not touch sessionOids;
		// its order follows the HashMap.
		Collection oids = this.sessionOids.values();
		oids.size();
		List tmpList;
		for (Iterator iter = oids.iterator(); iter.hasNext();)
		{
			Object next = iter.next();
			tmpList = oidList;
			if (p != 0)
			{
				return tmpList;
			}
			tmpList.add(next);
			if (p != 0)
			{
				break;
			}
		}
		tmpList = oidList;
		return tmpList;
	}
}
