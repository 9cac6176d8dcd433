/*
 * Mutable input shape for a monitor. The action flags and the email are held inline instead of in
 * a nested ActionSettings.
 */
package com.fenbetix.server.web;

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
