/*
 * Copies a MonitorRule into final fields: rule identity, polled OID, agent identity and address,
 * comparison operation, threshold, condition, interval, and its alarm actions wrapped in an
 * AlarmActions snapshot.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.monitor.MonitorRule;
import com.fenbetix.util.AgentProperties;

final class MonitorEntry {
    final int id;
    final String name;
    final String oid;
    final String agentId;
    final String agent;
    final int operation;
    final String threshold;
    final int condition;
    final int interval;
    final AlarmActions actions;

    MonitorEntry(MonitorRule rule) {
        int[] disable = AgentUtil.flags();
        AgentProperties agent = rule.getAgentProperties();
        this.id = rule.getID();
        this.name = rule.getName();
        this.oid = rule.getOid();
        // When flags() returns null and the rule has no agent properties, agentId stays null.
        this.agentId = disable == null ? (agent == null ? null : AgentUtil.agentId(agent)) : AgentUtil.agentId(agent);
        this.agent = (disable == null && agent == null ? null : agent.getIpAddress() + ":" + agent.getPort());
        this.operation = rule.getOperation();
        this.threshold = rule.getThreshold();
        this.condition = rule.getCondition();
        this.interval = rule.getInterval();
        this.actions = new AlarmActions(rule.getActions());
    }
}
