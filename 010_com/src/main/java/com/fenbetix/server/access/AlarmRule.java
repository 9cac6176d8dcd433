/*
 * Captures a monitor item's alarm definition by reading each value once at construction into final
 * fields, with the item's actions wrapped in an AlarmActions. When the item has no agent
 * properties, both agent fields are null.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.util.AgentProperties;

/**
 * Snapshot of a monitor item's alarm definition.
 */
final class AlarmRule {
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

    AlarmRule(MonitorItem item) {
        id = item.getID();
        name = item.getName();
        oid = item.getOid();
        AgentProperties props = item.getAgentProperties();
        agentId = props == null ? null : AgentIds.agentId(props);
        agent = props == null ? null : props.getIpAddress() + ":" + props.getPort();
        operation = item.getOperation();
        threshold = item.getThreshold();
        condition = item.getCondition();
        interval = item.getInterval();
        actions = new AlarmActions(item.getActions());
    }
}
