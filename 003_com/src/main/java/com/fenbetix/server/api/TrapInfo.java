/*
 * Flattens a received trap event into API fields, putting SNMPv1 and v2/v3 PDUs into one shape. A
 * v1 trap is converted to v2 form to get its trap OID. The OID is then translated to a MIB name,
 * the description falls back to one derived from the PDU, and each varbind is wrapped as a
 * TrapVarBind.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.app.mibbrowser.TrapUtils;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;

import java.util.ArrayList;

final class TrapInfo {

	final String id;
	final String receivedAt;
	final String source;
	final String oid;
	final String translatedName;
	final int version;
	final int severity;
	final String description;
	final boolean acknowledged;
	final boolean persisted;
	final String ticks;
	final ArrayList<TrapVarBind> varbinds = new ArrayList<TrapVarBind>();

	TrapInfo(TrapEvent event, boolean persisted) {
		// Trap ids of zero or below are reported as null; for example, 0 gives null and 15 gives
		// "15".
		id = event.getTrapId() > 0 ? String.valueOf(event.getTrapId()) : null;
		receivedAt = String.valueOf(event.getTime());
		source = event.getIpAddress();
		severity = event.getSeverity();
		acknowledged = event.isAcknowledged();
		this.persisted = persisted;
		PduBase trapPdu = event.getTrap();
		if (trapPdu instanceof SnmpV1Trap) {
			SnmpV1Trap trap = (SnmpV1Trap)trapPdu;
			version = 1;
			oid = trap.toV2Trap().getSnmpTrapOID().toString();
			// For v1 the ticks come from the trap timestamp, while the v2 branch uses sysUpTime.
			ticks = String.valueOf(trap.getTimestamp());
		} else {
			// Any PDU that is not a SnmpV1Trap is treated as a version 2 trap.
			TrapV2PDU trap = (TrapV2PDU)trapPdu;
			int n = trap.getVersion();
			// Version 3 is kept; any other reported version is shown as 2.
			version = n == 3 ? 3 : 2;
			oid = trap.getSnmpTrapOID().toString();
			ticks = String.valueOf(trap.getSysUpTime());
		}
		String translatedTrapName = MibFacade.translateOID(oid, false);
		// When translation yields a null or blank name, the raw OID is used as the translated
		// name.
		translatedName = ApiRouter.notBlank(translatedTrapName) ? translatedTrapName : oid;
		String description = event.getDescription();
		this.description = ApiRouter.notBlank(description) ? description : TrapUtils.getDescription(trapPdu);
		// A missing varbind array leaves the list empty.
		VarBind[] vbs = trapPdu == null ? null : trapPdu.getVarBinds();
		if (vbs != null) {
			int i = 0;
			while (i < vbs.length) {
				varbinds.add(new TrapVarBind(vbs[i]));
				++i;
			}
		}
	}
}
