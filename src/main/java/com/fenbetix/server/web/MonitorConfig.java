/*
 * Flattens a MonitorItem into read-only fields. It resolves the item's agent into an id and a
 * host:port label, and wraps the item's actions in ActionSettings.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.util.AgentProperties;

final class MonitorConfig {
    final int id;
    final String name;
    final String oid;
    final String agentId;
    final String agent;
    final int operation;
    final String threshold;
    final int condition;
    final int interval;
    final ActionSettings actions;

    MonitorConfig(MonitorItem item) {
        super();
        int[] guard = ApiRouter.flowGuard();
        this.id = item.getID();
        this.name = item.getName();
        this.oid = item.getOid();
        AgentProperties props = item.getAgentProperties();
        // When flowGuard returns non-null, an item without agent properties gets null for both
        // agentId and agent.
        this.agentId = (guard != null ? (props == null ? null : ApiRouter.agentId(props)) : ApiRouter.agentId(props));
        this.agent = (guard != null
                ? (props == null ? null : new StringBuilder().append(props.getIpAddress()).append(":").append(props.getPort()).toString())
                : new StringBuilder().append(props.getIpAddress()).append(":").append(props.getPort()).toString());
        this.operation = item.getOperation();
        this.threshold = item.getThreshold();
        this.condition = item.getCondition();
        this.interval = item.getInterval();
        // On its guarded path, ActionSettings turns a null result from getActions into all-false
        // flags and a null email.
        this.actions = new ActionSettings(item.getActions());
    }
}
