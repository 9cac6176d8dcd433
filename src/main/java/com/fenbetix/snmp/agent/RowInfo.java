/*
 * Serializable holder for one table row: a suffix string, a row status OID and value, and a node
 * list that starts empty.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.Oid;
import java.io.Serializable;
import java.util.ArrayList;

class RowInfo implements Serializable {
   String suffix;
   Oid rowStatusOID;
   int rowStatusValue;
   ArrayList nodes;
   final SnmpAgent agent;

   RowInfo(SnmpAgent agent) {
      this.agent = agent;
      this.nodes = new ArrayList();
   }
}
