/*
 * Read-only snapshot of one MonitorRecord's latest poll. It holds the monitor identity, the value
 * in display and raw form, the data type, threshold settings and a numeric state code.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.monitor.MonitorRecord;

final class MonitorStatus {
    final int id;
    final String oid;
    final String name;
    final String agent;
    final String value;
    final String rawValue;
    final String type;
    final String operation;
    final String threshold;
    final int condition;
    final int state;
    final String queryTime;

    MonitorStatus(MonitorRecord record) {
        super();
        this.id = record.getID();
        this.oid = record.getOID();
        this.name = record.getName();
        // Here agent is only the agent IP, whereas MonitorConfig's agent also appends the port.
        this.agent = record.getAgentIP();
        this.value = record.getValue();
        this.rawValue = record.getRawValue();
        this.type = record.getDataType();
        // The operation is a String here, while MonitorConfig and MonitorConfigDraft hold it as an
        // int.
        this.operation = record.getOperation();
        this.threshold = record.getThreshold();
        this.condition = record.getCondition();
        this.state = record.getValueStatusCode();
        this.queryTime = String.valueOf(record.getQueryTime());
    }
}
