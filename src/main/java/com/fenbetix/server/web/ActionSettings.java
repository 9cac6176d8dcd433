/*
 * Copies a monitor's alarm actions out of an Actions object into final fields: two email triggers,
 * alarm-on-timeout, sound, and the target email address.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.monitor.Actions;

final class ActionSettings {
    final boolean emailOnAlarm;
    final boolean emailOnRearm;
    final boolean alarmOnTimeout;
    final boolean playSound;
    final String email;

    ActionSettings(Actions actions) {
        super();
        // When flowGuard returns non-null, a null actions yields false for every flag and a null
        // email. Otherwise each getter is called on actions directly.
        int[] guard = ApiRouter.flowGuard();
        this.emailOnAlarm = (guard != null ? (actions == null ? false : actions.isSendEmailOnAlarm()) : actions.isSendEmailOnAlarm());
        this.emailOnRearm = (guard != null ? (actions == null ? false : actions.isSendEmailOnRearm()) : actions.isSendEmailOnRearm());
        this.alarmOnTimeout = (guard != null ? (actions == null ? false : actions.isAlarmOnTimeout()) : actions.isAlarmOnTimeout());
        this.playSound = (guard != null ? (actions == null ? false : actions.isPlaySound()) : actions.isPlaySound());
        this.email = (guard != null ? (actions == null ? null : actions.getEmail()) : actions.getEmail());
    }
}
