/*
 * Flattens a trap Rule into final fields for the browser: identity and severity from the rule,
 * match conditions from its TrapFilter2, and actions and the suppression policy from RuleActions.
 * Missing conditions, actions or policy give null, false or default values rather than failures.
 * Command text is exposed only when commandEditable is true; otherwise the rule reports only
 * whether a command exists.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.trap.Rule;
import com.fenbetix.app.mibbrowser.trap.RuleActions;
import com.fenbetix.app.mibbrowser.trap.TrapFilter;
import com.fenbetix.app.mibbrowser.trap.TrapFilter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** Trap rule as presented to the browser. */
final class TrapRule {
    final int id;
    final String name;
    final String description;
    final int severity;
    final String trapOid;
    final Vector sourceAddresses;
    final String varbindKeyword;
    final boolean ignore;
    final String email;
    final String sound;
    final boolean commandConfigured;
    final boolean commandEditable;
    final String command;
    final boolean snmpRequestConfigured;
    final boolean outgoingTrapConfigured;
    final boolean suppressionEnabled;
    final int suppressionWindowMinutes;
    final String suppressionTrapOid;
    final List<String> suppressionSourceAddresses;
    final String suppressionVarbindKeyword;
    final boolean suppressionPingEnabled;
    final String suppressionPingTarget;
    final boolean suppressionPingExpectedSuccess;

    TrapRule(Rule src, boolean commandEditable) {
        id = src.getId();
        name = src.getName();
        description = src.getDescription();
        severity = src.getSeverity();
        TrapFilter2 conditions = src.getConditions();
        trapOid = conditions == null ? null : conditions.getTrapOID();
        sourceAddresses = conditions == null ? null : conditions.getSourceIPs();
        varbindKeyword = conditions == null ? null : conditions.getVbKeyword();
        RuleActions actions = src.getActions();
        // With no actions, ignore and every configured flag below read false and email and sound
        // read null.
        ignore = actions != null && actions.isIgnoreIt();
        email = actions == null ? null : actions.getSendEmail();
        sound = actions == null ? null : actions.getSoundAction();
        commandConfigured = actions != null && ApiRouter.notBlank(actions.getCmdAction());
        this.commandEditable = commandEditable;
        // Command text is empty unless editing is allowed; otherwise it goes through
        // ApiRouter.safe with an empty-string fallback.
        command = commandEditable && actions != null ? ApiRouter.safe(actions.getCmdAction(), "") : "";
        snmpRequestConfigured = actions != null && actions.getOpOnTrap() != null;
        outgoingTrapConfigured = actions != null && actions.getTrapData() != null;

        TrapFilter suppression = actions == null ? null : actions.getSuppressionPolicy();
        suppressionEnabled = suppression != null;
        // Without a policy the window still reads 5 minutes rather than 0.
        suppressionWindowMinutes = suppression == null ? 5 : suppression.getWindowMinutes();
        suppressionTrapOid = suppression == null ? null : suppression.getTrapOID();
        // The policy's raw Vector of source addresses becomes a list of strings; no policy gives
        // an immutable empty list.
        suppressionSourceAddresses = suppression == null ? Collections.<String>emptyList()
                : stringList(suppression.getSourceIPs());
        suppressionVarbindKeyword = suppression == null ? null : suppression.getVbKeyword();
        suppressionPingEnabled = suppression != null && suppression.hasPingCondition();
        suppressionPingTarget = suppressionPingEnabled ? suppression.getPingTarget() : null;
        // Reads true when no ping condition exists; isCancelWhenPingSucceeds is called only when
        // the ping condition is enabled, which also guarantees suppression is not null.
        suppressionPingExpectedSuccess = !suppressionPingEnabled || suppression.isCancelWhenPingSucceeds();
    }

    /**
     * Converts each element with String.valueOf, so a null element becomes the text null, and a
     * null Vector yields an empty list.
     */
    private static List<String> stringList(Vector values) {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; values != null && i < values.size(); i++) {
            result.add(String.valueOf(values.get(i)));
        }
        return result;
    }
}
