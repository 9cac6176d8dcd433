/*
 * Per-group hooks around a SET come in two forms, one receiving the whole SnmpPdu and the other
 * the collection of variable bindings, whose pre-set hook returns a boolean.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import java.io.Serializable;
import java.util.Collection;

public interface MibGroupMBean extends Serializable {
   void preSetValue(VarBind varBind, SnmpPdu pdu);

   void postSetValue(VarBind varBind, SnmpPdu pdu);

   boolean preSetValue(VarBind varBind, Collection varBinds);

   void postSetValue(VarBind varBind, Collection varBinds);
}
