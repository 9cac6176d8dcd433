/*
 * Adaptor server that listens on the given port through the supplied data handler factory and
 * reports its protocol as AGENTX.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.jmx.AdaptorServer;
import com.fenbetix.transport.DataHandlerFactory;

import javax.management.MBeanServer;

class AgentXAdapter extends AdaptorServer {
    public AgentXAdapter(MBeanServer server, int listen_port, DataHandlerFactory handlerFactory) {
	super(server,listen_port,1,handlerFactory);
    }

    @Override
    public String getProtocol() {
	return "AGENTX";
    }
}
