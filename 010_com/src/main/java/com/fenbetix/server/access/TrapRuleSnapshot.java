/*
 * Captures one Rule as a flat snapshot of its filter conditions, its actions, and the suppression
 * policy attached to those actions. Missing conditions, actions or policy yield null fields, false
 * flags, an empty list, or a five-minute window. The command text is copied only when the caller
 * passes allowCommandPayload; otherwise only the fact that a command exists is exposed.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.rules.TrapFilter;
import com.fenbetix.app.mibbrowser.rules.TrapAction;
import com.fenbetix.app.mibbrowser.rules.TrapRule;
import com.fenbetix.app.mibbrowser.rules.Rule;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

final class TrapRuleSnapshot {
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

    TrapRuleSnapshot(Rule r, boolean allowCommandPayload) {
        boolean bypass = AgentHelper.flowBypass();
        this.id = r.getId();
        this.name = r.getName();
        this.description = r.getDescription();
        this.severity = r.getSeverity();
        TrapFilter filter = r.getConditions();
        // A rule without conditions leaves the trap OID, source addresses and varbind keyword all
        // null.
        this.trapOid = !bypass && filter == null ? null : filter.getTrapOID();
        this.sourceAddresses = !bypass && filter == null ? null : filter.getSourceIPs();
        this.varbindKeyword = !bypass && filter == null ? null : filter.getVbKeyword();
        TrapAction action = r.getActions();
        this.ignore = (bypass || action != null) && action.isIgnoreIt();
        this.email = !bypass && action == null ? null : action.getSendEmail();
        this.sound = !bypass && action == null ? null : action.getSoundAction();
        // This flag reports only whether a command exists, so callers not allowed to see the
        // command can still show that one is set.
        this.commandConfigured = (bypass || action != null) && AgentHelper.notBlank(action.getCmdAction());
        this.commandEditable = allowCommandPayload;
        // When allowCommandPayload is false the command is always "". Otherwise the action's
        // command passes through AgentHelper.safe with "" as the fallback, and missing actions
        // also give "".
        this.command = allowCommandPayload ? (!bypass && action == null ? "" : AgentHelper.safe(action.getCmdAction(), "")) : "";
        this.snmpRequestConfigured = (bypass || action != null) && action.getOpOnTrap() != null;
        this.outgoingTrapConfigured = (bypass || action != null) && action.getTrapData() != null;
        TrapRule policy = !bypass && action == null ? null : action.getSuppressionPolicy();
        // Suppression counts as enabled purely because a policy object is present.
        this.suppressionEnabled = policy != null;
        // Without a policy the window defaults to 5 minutes rather than 0.
        this.suppressionWindowMinutes = !bypass && policy == null ? 5 : policy.getWindowMinutes();
        this.suppressionTrapOid = !bypass && policy == null ? null : policy.getTrapOID();
        // The policy's Vector of source IPs is copied into a List of strings through stringList.
        this.suppressionSourceAddresses = !bypass && policy == null ? Collections.emptyList() : stringList(policy.getSourceIPs());
        this.suppressionVarbindKeyword = !bypass && policy == null ? null : policy.getVbKeyword();
        this.suppressionPingEnabled = (bypass || policy != null) && policy.hasPingCondition();
        this.suppressionPingTarget = this.suppressionPingEnabled ? policy.getPingTarget() : null;
        // Without a ping condition this is true. With one, it takes the value of
        // isCancelWhenPingSucceeds.
        this.suppressionPingExpectedSuccess = bypass ? this.suppressionPingEnabled : !this.suppressionPingEnabled || policy.isCancelWhenPingSucceeds();
        if (bypass) {
            Logger2.setFlags(new String[4]);
        }
    }

    /**
     * Each element is converted with String.valueOf, so a null element becomes the text "null". A
     * null Vector gives an empty list.
     */
    private static List<String> stringList(Vector v) {
        boolean guard = AgentHelper.flowGuard();
        ArrayList<String> values = new ArrayList<String>();
        if (v != null) {
            for (int i = 0; i < v.size(); ++i) {
                if (!guard) {
                    return values;
                }
                values.add(String.valueOf(v.get(i)));
            }
        }
        return values;
    }
}
