/*
 * Base for a MIB group: it finds the group's node under the given root by OID string and marks it
 * registered. It supplies set hooks that do nothing, and the collection form of preSetValue
 * returns true for every binding.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import java.util.Collection;

public abstract class AbstractMibGroup implements MibGroupMBean {
   MibNode _groupNode;

   public AbstractMibGroup(MibNode rootNode, String oid) {
      this._groupNode = (MibNode) rootNode.search(new Oid(oid));
      this._groupNode.setRegistered(true);
   }

   @Override
   public void preSetValue(VarBind varBind, SnmpPdu pdu) {
   }

   @Override
   public void postSetValue(VarBind varBind, SnmpPdu pdu) {
   }

   @Override
   public boolean preSetValue(VarBind varBind, Collection varBinds) {
      return true;
   }

   @Override
   public void postSetValue(VarBind varBind, Collection varBinds) {
   }
}
