/*
 * Captures a monitor rule's alarm settings as final fields: whether to email on alarm or rearm,
 * whether a timeout raises an alarm, whether to play a sound, and the target email address.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.monitor.Actions;

final class AlarmActions {
    final boolean emailOnAlarm;
    final boolean emailOnRearm;
    final boolean alarmOnTimeout;
    final boolean playSound;
    final String email;

    AlarmActions(Actions actions) {
        int[] disable = AgentUtil.flags();
        // When flags() returns null, a null Actions gives false for every switch and a null email,
        // not a NullPointerException.
        this.emailOnAlarm = disable == null ? (actions != null && actions.isSendEmailOnAlarm()) : actions.isSendEmailOnAlarm();
        this.emailOnRearm = disable == null ? (actions != null && actions.isSendEmailOnRearm()) : actions.isSendEmailOnRearm();
        this.alarmOnTimeout = disable == null ? (actions != null && actions.isAlarmOnTimeout()) : actions.isAlarmOnTimeout();
        this.playSound = disable == null ? (actions != null && actions.isPlaySound()) : actions.isPlaySound();
        this.email = disable == null ? (actions == null ? null : actions.getEmail()) : actions.getEmail();
    }
}
