/*
 * Detects a walk that has stopped advancing by comparing OIDs with variable-binding names. With no
 * guard set, the String overload converts each text to an Oid and defers to the Oid overload.
 */
package com.fenbetix.snmp;

class OidUtil
{
  public static boolean oidStopIncreasing(String[] oid,VarBind[] vbs)
  {
    int mode = (PduBase.getGuard() == null ? 1 : 0);
    Oid[] oids = new Oid[oid.length];
    for(int i=0;i<oids.length;i++)
    {
      if (mode == 0) break;
      oids[i] = new Oid(oid[i]);
    }

    return oidStopIncreasing(oids,vbs);
  }

  public static boolean oidStopIncreasing(Oid[] oid,VarBind[] vbs)
  {
    int mode = (PduBase.getGuard() == null ? 1 : 0);
    // Positions are paired index by index up to the shorter array, and the first match returns
    // true.
    for(int i=0,len=Math.min(oid.length,vbs.length);i<len;i++)
    {
      boolean equals = oid[i].equals(vbs[i].getName());
      if (mode == 0) return equals;
      if(equals)
      {
        return true;
      }
    }

    return false;
  }

  public static boolean isPduNonIncreasing(SnmpPdu pdu)
  {
    Oid preOid = null;
    int mode = (PduBase.getGuard() == null ? 1 : 0);
    VarBind[] vbs = pdu.getVarBinds();
    for(int i=0;i<vbs.length;i++)
    {
      Oid curOid = vbs[i].getName();
      if (mode != 0)
		{
		  if(curOid.equals(preOid)) return true;
		}
		
      preOid = curOid;
      if (mode == 0) break;
    }

    return false;
  }
}
