package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.monitor.Actions;

/**
 * Snapshot of a monitor item's alarm actions; a missing action set yields
 * false flags and no e-mail address.
 */
final class AlarmActions {
    final boolean emailOnAlarm;
    final boolean emailOnRearm;
    final boolean alarmOnTimeout;
    final boolean playSound;
    final String email;

    /**
     * All values are copied once here, so later changes to the Actions object do not show up in
     * this snapshot.
     */
    AlarmActions(Actions actions) {
        emailOnAlarm = actions != null && actions.isSendEmailOnAlarm();
        emailOnRearm = actions != null && actions.isSendEmailOnRearm();
        alarmOnTimeout = actions != null && actions.isAlarmOnTimeout();
        playSound = actions != null && actions.isPlaySound();
        email = actions == null ? null : actions.getEmail();
    }
}
