package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
class VarBindChecks
{

	/**
	 * Compares a list of OIDs with the names of the var binds at the same
	 * positions.
	 * @param names A list of OIDs
	 * @param varBinds The var binds to compare against
	 * @return true if any OID in names equals the name of the var bind at
	 * the same position
	 */
	public static boolean oidStopIncreasing(String names[], VarBind varBinds[])
	{
		Oid[] oids = new Oid[names.length];
		for(int i = 0; i < names.length; i++) {
			oids[i] = new Oid(names[i]);
		}		
		return oidStopIncreasing(oids, varBinds);
	}
	
	/**
	 * Compares a list of OIDs with the names of the var binds at the same
	 * positions.
	 * @param names A list of OIDs
	 * @param varBinds The var binds to compare against
	 * @return true if any OID in names equals the name of the var bind at
	 * the same position
	 */
	public static boolean oidStopIncreasing(Oid names[], VarBind varBinds[]) 
	{
		// Only positions present in both arrays are compared; extra entries on either side are
		// ignored.
		int length = Math.min(names.length, varBinds.length);
		for(int i = 0; i < length; i++) 
		{
			// One match at any position is enough.
			if(names[i].equals(varBinds[i].getName())) {
				return true;
			}
		}
		return false;

	}


	/**
	 * Checks the order of varbinds in a Pdu: whether a varbind OID equals
	 * the OID of the varbind before it.
	 * @param pdu the request pdu to check
	 * @returns true if two consecutive varbinds have the same OID
	 */
	public static boolean isPduNonIncreasing(SnmpPdu pdu) 
	{
		VarBind[] vbs = pdu.getVarBinds();
		Oid previousOid = null;
		// Only neighbours are compared, so A, B, A gives false; an empty pdu also gives false.
		for(int i = 0; i < vbs.length; i++) 
		{
			Oid currentOid = vbs[i].getName();
			// The first pass compares with null, which equals returns false for.
			if(currentOid.equals(previousOid))
				return true;
			previousOid = currentOid;
		}
		return false;
	}
}
