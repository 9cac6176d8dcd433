/*
 * Copies the four alarm action flags and the notification email from an Actions object into final
 * fields, all read once when the object is built.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.monitor.Actions;

final class ActionSettings {
  final boolean emailOnAlarm;
  final boolean emailOnRearm;
  final boolean alarmOnTimeout;
  final boolean playSound;
  final String email;

  ActionSettings(Actions actions) {
    // null actions are only tolerated while the guard array is present
    String[] guard = AgentUtils.guardArray();
    // With no guard array, actions is used directly, so a null argument must not reach here; with
    // the guard present, each flag falls back to false.
    emailOnAlarm = guard != null ? (actions != null ? (actions.isSendEmailOnAlarm() ? true : false) : false) : (actions.isSendEmailOnAlarm() ? true : false);
    emailOnRearm = guard != null ? (actions != null ? (actions.isSendEmailOnRearm() ? true : false) : false) : (actions.isSendEmailOnRearm() ? true : false);
    alarmOnTimeout = guard != null ? (actions != null ? (actions.isAlarmOnTimeout() ? true : false) : false) : (actions.isAlarmOnTimeout() ? true : false);
    playSound = guard != null ? (actions != null ? (actions.isPlaySound() ? true : false) : false) : (actions.isPlaySound() ? true : false);
    // The email falls back to null, not an empty string, so readers must check for null.
    email = guard != null ? (actions != null ? actions.getEmail() : null) : actions.getEmail();
  }
}
