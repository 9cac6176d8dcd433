/*
 * Monitor for one outstanding request; PduDispatchTask sets notified and calls notify when the
 * matching response arrives.
 */
package com.fenbetix.snmp.agent;

class ResponseWaiter {
   boolean notified;
   final SubagentHandler handler;

   ResponseWaiter(SubagentHandler handler) {
      this.handler = handler;
      this.notified = false;
   }
}
