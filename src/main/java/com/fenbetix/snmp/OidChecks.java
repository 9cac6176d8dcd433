/*
 * Detects names that did not advance: a varbind name equal to the OID requested at the same
 * position, or two neighbouring varbinds in a PDU with the same name.
 */
package com.fenbetix.snmp;

class OidChecks {
	public static boolean oidStopIncreasing(String[] aOids, VarBind[] aVbl) {
		Oid[] oidToCheck = new Oid[aOids.length];
		for (int i = 0; i < aOids.length; i++) {
			oidToCheck[i] = new Oid(aOids[i]);
		}
		return oidStopIncreasing(oidToCheck, aVbl);
	}

	public static boolean oidStopIncreasing(Oid[] oidsToCheck, VarBind[] aVbl) {
		boolean ret = false;
		// Only positions present in both arrays are compared.
		int len = Math.min(oidsToCheck.length, aVbl.length);

		for (int i = 0; i < len; i++) {
			if (oidsToCheck[i].equals(aVbl[i].getName())) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	public static boolean isPduNonIncreasing(SnmpPdu aPdu) {
		boolean ret = false;

		Oid prevOid = null;
		VarBind[] vblist = aPdu.getVarBinds();
		for (int i = 0; i < vblist.length; i++) {
			Oid oid = vblist[i].getName();
			if (oid.equals(prevOid)) {
				ret = true;

				break;
			}
			prevOid = oid;
		}

		return ret;
	}

}
