package com.fenbetix.snmp;

import com.fenbetix.agentx.pdu.SnmpPdu;

/**
 * Answers the requests (Get, GetNext, GetBulk and the Set phases) that the master agent sends on
 * an AgentX session.
 */
public interface AgentXHandler {

    void handleAgentXRequest(AgentxSession session, SnmpPdu request);
}
