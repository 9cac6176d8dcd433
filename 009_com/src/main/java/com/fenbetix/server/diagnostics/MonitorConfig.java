/*
 * Copies a MonitorItem's identity, target OID, agent, threshold test and polling interval into
 * final fields, and nests an ActionSettings built from the monitor's actions.
 */
package com.fenbetix.server.diagnostics;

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

  MonitorConfig(MonitorItem monitor) {
    id = monitor.getID();
    name = monitor.getName();
    // missing agent properties are only tolerated while the guard array is present
    String[] guard = AgentUtils.guardArray();
    oid = monitor.getOid();
    AgentProperties properties = monitor.getAgentProperties();
    // With the guard present and no agent properties, both agentId and agent become null; with no
    // guard, the properties must be non-null.
    agentId = guard != null ? (properties != null ? AgentUtils.agentId(properties) : null) : AgentUtils.agentId(properties);
    // Joins the IP address and the port with a colon, so port 161 gives a value ending in ":161".
    agent = guard != null ? (properties != null ? properties.getIpAddress() + ":" + properties.getPort() : null) : properties.getIpAddress() + ":" + properties.getPort();
    operation = monitor.getOperation();
    threshold = monitor.getThreshold();
    condition = monitor.getCondition();
    interval = monitor.getInterval();
    // The monitor itself is never checked for null; only its properties and actions depend on the
    // guard.
    actions = new ActionSettings(monitor.getActions());
  }
}
