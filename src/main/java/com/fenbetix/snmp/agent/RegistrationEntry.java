/*
 * Records one registration of an OID subtree by a subagent handler, with its priority and socket,
 * and orders registrations by their subtree OID alone.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.Oid;
class RegistrationEntry implements Comparable {
   SubagentHandler handler;
   Oid subtree;
   int priority;
   String socket;
   final SnmpAgent agent;

   RegistrationEntry(SnmpAgent agent, Oid subtree, int priority, SubagentHandler handler, String socket) {
      this.agent = agent;
      this.subtree = subtree;
      this.handler = handler;
      this.priority = priority;
      this.socket = socket;
   }

   @Override
   public int compareTo(Object other) {
      RegistrationEntry entry = (RegistrationEntry)other;
      // Priority and socket are ignored here, so two entries with the same subtree compare as
      // equal.
      return this.subtree.compareTo(entry.subtree);
   }
}
