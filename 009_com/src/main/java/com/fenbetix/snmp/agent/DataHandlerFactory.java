package com.fenbetix.snmp.agent;

import com.fenbetix.net.server.DataHandler2;
import com.fenbetix.net.server.DataHandlerFactory2;

class DataHandlerFactory implements DataHandlerFactory2 {
   final AgentXSubagent agent;

   DataHandlerFactory(AgentXSubagent agent) {
      this.agent = agent;
   }

   @Override
   public DataHandler2 newDataHandler() {
      SubagentHandler handler = new SubagentHandler(this.agent);
      return handler;
   }
}
