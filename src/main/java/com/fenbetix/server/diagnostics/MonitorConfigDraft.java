/*
 * Mutable holder for monitor settings whose only constructor is private, so other classes cannot
 * create it with new.
 */
package com.fenbetix.server.diagnostics;

final class MonitorConfigDraft {
  String name;
  String oid;
  String agentId;
  int operation;
  String threshold;
  int condition;
  int interval;
  boolean emailOnAlarm;
  boolean emailOnRearm;
  boolean alarmOnTimeout;
  boolean playSound;
  String email;

  private MonitorConfigDraft() {}
}
