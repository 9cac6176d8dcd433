package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.agent.agentx.AgentXPdu;

/**
 * AgentXRequestHandler handles AgentX request PDUs.
 */
interface AgentXRequestHandler
{

    /**
     * Handles one AgentX request PDU that arrived on the given session.
     */
    void handleAgentXRequest(AgentXSession cSession, AgentXPdu request);

} // AgentXRequestHandler
