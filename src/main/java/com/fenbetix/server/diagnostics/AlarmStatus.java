/*
 * Copies the current state of a WatchItem into final fields, pairing its latest polled value and
 * status code with the threshold test it is checked against.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.monitor.WatchItem;

final class AlarmStatus {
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

  AlarmStatus(WatchItem watch) {
    id = watch.getID();
    oid = watch.getOID();
    name = watch.getName();
    agent = watch.getAgentIP();
    value = watch.getValue();
    rawValue = watch.getRawValue();
    type = watch.getDataType();
    operation = watch.getOperation();
    threshold = watch.getThreshold();
    condition = watch.getCondition();
    state = watch.getValueStatusCode();
    // The query time is stored as its String.valueOf text, so whatever getQueryTime returns is
    // kept as a string.
    queryTime = String.valueOf(watch.getQueryTime());
  }
}
