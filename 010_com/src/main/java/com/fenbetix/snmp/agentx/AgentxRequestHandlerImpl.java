/*
 * Answers AgentX get, get-next, get-bulk and set requests arriving on a session by replaying them
 * against a master agent. Each request first goes through a check by `_subagentx`; rejected
 * requests get no reply. Accepted requests are dispatched by PDU type. The get-style handlers add
 * one varbind per OID to a shared SnmpPdu and call `master.runCommand`, gathering one Variable per
 * answered OID. The gathered Variables go into a ResponsePdu, which carries the request's
 * transaction and packet IDs and is written back to the session. Get-next walks use the session's
 * registered subtrees, which `handleAgentXRequest` stores before any handler runs.
 */
package com.fenbetix.snmp.agentx;

import com.fenbetix.snmp.agentx.pdu.AgentxOid;
import com.fenbetix.agentx.pdu.Variable;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.snmp.agentx.pdu.SetPdu;
import com.fenbetix.snmp.agentx.pdu.GetPdu;
import com.fenbetix.snmp.agentx.pdu.SearchRangePdu;
import com.fenbetix.util.Logger;
import com.fenbetix.util.ResultHolder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class AgentxRequestHandlerImpl implements AgentXRequestHandler
{
	/**
	 * Builds a separate SnmpPdu that mirrors the request's command and OIDs and passes it to
	 * `_subagentx.checkPdu`. For sets, the varbinds are copied as they are. For the other types,
	 * only the start OID of each pair is copied.
	 */
	private ErrorInfo callCheckPdu(com.fenbetix.snmp.agentx.pdu.SnmpPdu pdu)
	{
		SnmpPdu request = new SnmpPdu();
		Enumeration grtElements = null;
		int pduType = pdu.getType();
		if ((PduBase.getSentinel() != null) && (pduType == 5))
		{
			request.setCommand(-96);
			grtElements = ((GetPdu) pdu).elements();
		}
		else if ((PduBase.getSentinel() != null) && (pduType == 6))
		{
			request.setCommand(-95);
			grtElements = ((SearchRangePdu) pdu).elements();
		}
		else if ((PduBase.getSentinel() != null) && (pduType == 7))
		{
			request.setCommand(-91);
			grtElements = ((SearchRangePdu) pdu).elements();
			request.setNonRepeaters(pdu.getNonRepeaters());
			request.setMaxRepetitions(pdu.getMaxRepetitions());
		}
		else if (pduType == 8)
		{
			request.setCommand(-93);
			Vector varBinds = ((SetPdu) pdu).getVarBindList();
			for (int i = 0; i < varBinds.size(); i++)
			{
				request.addVarBind((Variable) varBinds.get(i));
			}
		}
		// Set requests also leave `grtElements` null, so they are checked here with the varbinds
		// copied above.
		if ((PduBase.getSentinel() != null) && (grtElements == null))
		{
			return _subagentx.checkPdu(request, null);
		}

		while (grtElements.hasMoreElements())
		{
			AgentxOid oid = (AgentxOid) grtElements.nextElement();
			// Elements come in start/end pairs, and the end OID is dropped because only start OIDs
			// are checked.
			grtElements.nextElement();
			Oid snmpOid = new Oid(oid.getValue());
			request.addVarBind(new VarBind2(snmpOid));
			if (PduBase.getSentinel() == null)
			{
				break;
			}
		}

		return _subagentx.checkPdu(request, null);
	}

	public AgentxRequestHandlerImpl(AgentxMaster master, AgentxMaster _subagentx)
	{
		this.master = master;
		this._subagentx = _subagentx;
	}
	AgentxMaster _subagentx;
	final AgentxMaster master;
	/**
	 * Replaced from the session on every request and read by snmpGetNext, so a walk always tests
	 * against the current session's subtrees.
	 */
	Vector _registerSubtrees;

	@Override
	public void handleAgentXRequest(AgentxSessionImpl session,
									com.fenbetix.snmp.agentx.pdu.SnmpPdu agentxPdu)
	{
		// Must be assigned before dispatch, since snmpGetNext iterates this vector.
		_registerSubtrees = session._registerSubtrees;
		int pduType = agentxPdu.getType();
		SnmpPdu pdu = new SnmpPdu();
		pdu.setVersion(1);

		ResponsePdu responsePdu = new ResponsePdu();
		Vector result = new Vector();
		Enumeration enumeration = null;
		int nonRepeaters = 0;
		int maxRepetitions = 0;
		ErrorInfo ei = callCheckPdu(agentxPdu);
		if (PduBase.getSentinel() == null)
		{
			return;
		}
		// A rejected PDU ends here without any response being written to the session.
		if (ei != ErrorInfo.NO_ERROR)
		{
			Logger.debug("packet rejected, stop processing this pdu.");
			return;
		}
		try
		{
			// Only type 8 does work in handleSnmpSet, and `result` stays empty, so these responses
			// carry only an error status and index.
			if ((pduType == 8) || (pduType == 10)
					|| (pduType == 9) || (pduType == 11))
			{
				handleSnmpSet(responsePdu, pduType, agentxPdu, pdu);
			}
			else if (pduType == 5)
			{
				pdu.setCommand(-96);
				enumeration = ((GetPdu) agentxPdu).elements();
				handleSnmpGet(enumeration, pdu, result);
			}
			else if (pduType == 6)
			{
				pdu.setCommand(-95);
				enumeration = ((SearchRangePdu) agentxPdu).elements();
				handleSnmpGetNext(enumeration, pdu, result);
			}
			else if (pduType == 7)
			{
				pdu.setCommand(-91);
				enumeration = ((SearchRangePdu) agentxPdu).elements();
				nonRepeaters = agentxPdu.getNonRepeaters();
				maxRepetitions = agentxPdu.getMaxRepetitions();
				handleSnmpGetBulk(enumeration, pdu, result, nonRepeaters, maxRepetitions);
			}
			else
			{
				Logger.info("Received Unknown AgentX PDU");
				return;
			}
		}
		catch (Throwable e)
		{
			// Any failure in a handler still sends a response, with error 268 and whatever
			// Variables were gathered before the failure.
			Logger.error(e);
			responsePdu.setError(268);
		}

		responsePdu.setTransactionID(agentxPdu.getTransactionID());
		responsePdu.setPacketID(agentxPdu.getPacketID());
		responsePdu.setVarBindList(result);
		try
		{
			session.write(responsePdu);
		}
		catch (IOException e)
		{
			Logger.error(e);
			// A failed write abandons this response and closes the session.
			session.closeSession(false);
		}
	}

	/**
	 * Copies the set varbinds into an array and runs them through `master.runSet`. A positive
	 * status copies the error status and index from `ei` into the response.
	 */
	private void handleSnmpSet(ResponsePdu responsePdu, int pduType,
							   com.fenbetix.snmp.agentx.pdu.SnmpPdu agentxSetPdu,
							   SnmpPdu pdu)
	{
		// types 9 to 11 need no work here
		if (PduBase.getSentinel() != null)
		{
			if (pduType == 8)
			{
				ErrorInfo ei = new ErrorInfo();
				Vector vVarBindList = ((SetPdu) agentxSetPdu).getVarBindList();
				VarBind2[] vbs = new VarBind2[vVarBindList.size()];
				for (int i = 0; i < vVarBindList.size(); i++)
				{
					vbs[i] = (Variable) vVarBindList.get(i);
					if (PduBase.getSentinel() == null)
					{
						return;
					}
				}

				VarBindList vbl = new VarBindList();
				int status = master.runSet(pdu, null, vbs, vbl, ei);
				if (PduBase.getSentinel() != null)
				{
					if (status > 0)
					{
						responsePdu.setError(ei.errorStatus);
						responsePdu.setIndex(ei.errorIndex);
					}
				}
				else
				{
					responsePdu.setIndex(ei.errorIndex);
				}
			}
		}
	}

	/**
	 * Produces one result per requested OID in request order, ignoring each end OID.
	 */
	private void handleSnmpGet(Enumeration grtElements, SnmpPdu pdu,
							   Vector result)
	{
		while (grtElements.hasMoreElements())
		{
			AgentxOid oid = (AgentxOid) grtElements.nextElement();
			grtElements.nextElement();
			snmpGet(oid, pdu, result);
			if (PduBase.getSentinel() == null)
			{
				break;
			}
		}
	}

	/**
	 * Each start/end pair gives exactly one result, because every path through snmpGetNext adds
	 * one Variable.
	 */
	private void handleSnmpGetNext(Enumeration grtElements, SnmpPdu pdu,
								   Vector result)
	{
		while (grtElements.hasMoreElements())
		{
			snmpGetNext((AgentxOid) grtElements.nextElement(),
						(AgentxOid) grtElements.nextElement(), pdu, result);
			if (PduBase.getSentinel() == null)
			{
				break;
			}
		}
	}

	/**
	 * The first `nonRepeaters` pairs get a single get-next. The rest repeat for up to
	 * `maxRepetitions` rounds, one get-next per unfinished pair per round. For example,
	 * nonRepeaters 1, maxRepetitions 3 and pairs A, B, C give A, then B, C three times: at most
	 * seven results.
	 */
	private void handleSnmpGetBulk(Enumeration grtElements, SnmpPdu pdu,
								   Vector result, int nonRepeaters, int maxRepetitions)
	{
		int i = 0;
		while (grtElements.hasMoreElements()
				&& (i < nonRepeaters))
		{
			snmpGetNext((AgentxOid) grtElements.nextElement(),
						(AgentxOid) grtElements.nextElement(), pdu, result);
			i++;
			if (PduBase.getSentinel() == null)
			{
				break;
			}
		}
		Vector startOids = new Vector();
		Vector endOids = new Vector();

		while (grtElements.hasMoreElements())
		{
			startOids.add(grtElements.nextElement());
			endOids.add(grtElements.nextElement());
			if (PduBase.getSentinel() == null)
			{
				break;
			}
		}

		// Once a pair's get-next fails, it is skipped in later rounds, but the failure Variable it
		// added stays in `result`.
		boolean[] gotLastOid = new boolean[startOids.size()];
		for (i = 0; i < maxRepetitions; i++)
		{
			for (int j = 0; j < startOids.size(); j++)
			{
				if ((PduBase.getSentinel() != null) && (!gotLastOid[j]))
				{
					AgentxOid startOid = (AgentxOid) startOids.get(j);
					AgentxOid endOid = (AgentxOid) endOids.get(j);
					if ((PduBase.getSentinel() != null) && (!snmpGetNext(startOid, endOid, pdu, result)))
					{
						gotLastOid[j] = true;
					}
					else
					{
						// The last element is the Variable this call just added, so the pair's
						// next round continues from the OID it returned.
						startOids.set(j, new AgentxOid(((Variable) result.lastElement()).getName()));
					}
				}
			}

		}
	}

	/**
	 * Adds the varbind to the shared pdu and runs one command. A positive status records an
	 * exception value: 128 when the OID ends in ".0", otherwise 129. It then returns false. On
	 * success, it wraps the first returned value under the requested OID.
	 */
	private boolean snmpGet(AgentxOid startOid, SnmpPdu pdu, Vector result)
	{
		ResultHolder resultHolder = new ResultHolder();
		ErrorInfo errorHolder = new ErrorInfo();
		Oid snmpOid = new Oid(startOid.getValue());
		VarBind2 vb = new VarBind2(snmpOid);
		pdu.addVarBind(vb);
		VarBindList vbl;
		vbl = new VarBindList();
		int status = master.runCommand(0, resultHolder, -96, 1, pdu, null, vb,
									   vbl, errorHolder);
		if (status > 0)
		{
			Variable v;
			if (snmpOid.endsWith(".0"))
			{
				v = new Variable(startOid, 128);
			}
			else
			{
				v = new Variable(startOid, 129);
			}
			result.add(v);
			return false;
		}
		Variable var = new Variable(startOid, vbl.get(0).getValue());
		result.add(var);
		return true;
	}

	/**
	 * When the start OID is included, it first tries an exact get and accepts the start OID itself
	 * if a non-exception value comes back. Otherwise it walks forward from the varbind's current
	 * name. It adds exactly one Variable and returns true only for a value inside the range.
	 */
	private boolean snmpGetNext(AgentxOid startOid, AgentxOid endOid, SnmpPdu pdu,
								Vector result)
	{
		ResultHolder resultHolder = new ResultHolder();
		Oid snmpOid = new Oid(startOid.getValue());
		VarBind2 vb = new VarBind2(snmpOid);
		pdu.addVarBind(vb);
		ErrorInfo errorHolder = new ErrorInfo();
		VarBindList vbl = new VarBindList();
		int status = 1;
		if (startOid.isIncluded())
		{
			status = master.runCommand(0, resultHolder, -96, 1, pdu,
									   null, vb, vbl, errorHolder);
			if (vbl.size() > 0)
			{
				snmpOid = vb.getName();
				int vbType = vbl.get(0).getValue().getType();
				// an exception value means the start oid itself is not usable
				if ((vbType == 129) || (vbType == 128))
				{
					status = 1;
				}
			}
			else
			{
				status = 1;
			}
		}
		if (status > 0)
		{
			boolean b = false;
			// walk forward until the next oid falls into a registered subtree
			while (!b)
			{
				vbl.clear();

				Oid snmpGetOid;
				// The name is captured before the call so the loop can tell whether `runCommand`
				// moved the varbind forward.
				snmpGetOid = new Oid(vb.getName());
				status = master.runCommand(0, resultHolder, -95, 1,
										   pdu, null, vb, vbl,
										   errorHolder);

				if (status != 0)
				{
					break;
				}
				snmpOid = vb.getName();
				// No progress means the tree is exhausted, so the walk stops instead of looping
				// forever.
				if (snmpGetOid.equals(snmpOid))
				{
					result.add(new Variable(startOid, 130));
					return false;
				}
				for (int i = 0; i < _registerSubtrees.size(); i++)
				{
					Oid subtreeOid = (Oid) _registerSubtrees.get(i);
					if (snmpOid.startsWith(subtreeOid))
					{
						b = true;
						break;
					}
				}

			}

		}
		if (status == 0)
		{
			AgentxOid nextOid = new AgentxOid(snmpOid);
			// An empty end OID means the range is unbounded. Otherwise `endOid.compareTo(nextOid)`
			// must be positive for the value to count.
			if ((endOid.getLength() == 0) || (endOid.compareTo(nextOid) > 0))
			{
				result.add(new Variable(nextOid, vbl.get(0).getValue()));
				return true;
			}
		}
		// Reached when a command fails or when the next OID is outside the range.
		result.add(new Variable(startOid, 130));
		return false;
	}

}
