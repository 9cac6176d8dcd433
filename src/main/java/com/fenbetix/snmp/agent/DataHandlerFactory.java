/*
 * Supplies the transport layer with data handlers; each call to newDataHandler builds a new
 * SubagentHandler bound to the same SnmpAgent.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.transport.DataHandler2;

class DataHandlerFactory implements com.fenbetix.transport.DataHandlerFactory {
   final SnmpAgent agent;

   DataHandlerFactory(SnmpAgent agent) {
      this.agent = agent;
   }

   @Override
   public DataHandler2 newDataHandler() {
      return new SubagentHandler(this.agent);
   }
}
