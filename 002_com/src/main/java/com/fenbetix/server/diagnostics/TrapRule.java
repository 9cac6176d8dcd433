/*
 * Flattens a TrapRuleEntry into a view of its match conditions, actions and suppression policy. If
 * the conditions, actions or policy are missing, the affected fields become null, false or a
 * default instead of throwing. commandConfigured reports whether a command exists even when its
 * text is withheld.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.rules.SuppressionPolicy;
import com.fenbetix.app.mibbrowser.rules.TrapAction;
import com.fenbetix.app.mibbrowser.rules.TrapFilter;
import com.fenbetix.app.mibbrowser.rules.TrapRuleEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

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

  TrapRule(TrapRuleEntry rule, boolean commandEditable) {
    this.id = rule.getId();
    this.name = rule.getName();
    this.description = rule.getDescription();
    this.severity = rule.getSeverity();
    TrapFilter conditions = rule.getConditions();
    this.trapOid = conditions == null ? null : conditions.getTrapOID();
    // Keeps the Vector returned by the filter as is, unlike the suppression addresses, which are
    // converted to a list of strings.
    this.sourceAddresses = conditions == null ? null : conditions.getSourceIPs();
    this.varbindKeyword = conditions == null ? null : conditions.getVbKeyword();
    TrapAction actions = rule.getActions();
    // Boolean action flags are false when the entry has no actions.
    this.ignore = actions != null && actions.isIgnoreIt();
    this.email = actions == null ? null : actions.getSendEmail();
    this.sound = actions == null ? null : actions.getSoundAction();
    this.commandConfigured = actions != null && AgentUtil.notBlank(actions.getCmdAction());
    this.commandEditable = commandEditable;
    // The command text is only exposed when it may be edited
    this.command = commandEditable ? (actions == null ? "" : AgentUtil.safe(actions.getCmdAction(), "")) : "";
    // Only the presence of an SNMP operation and of outgoing trap data is reported, not their
    // contents.
    this.snmpRequestConfigured = actions != null && actions.getOpOnTrap() != null;
    this.outgoingTrapConfigured = actions != null && actions.getTrapData() != null;
    SuppressionPolicy policy = actions == null ? null : actions.getSuppressionPolicy();
    this.suppressionEnabled = policy != null;
    // Without a policy the window reads 5 minutes, even though suppressionEnabled is false.
    this.suppressionWindowMinutes = policy == null ? 5 : policy.getWindowMinutes();
    this.suppressionTrapOid = policy == null ? null : policy.getTrapOID();
    // An absent policy gives an immutable empty list; otherwise a new list of the string forms is
    // built.
    this.suppressionSourceAddresses = policy == null ? Collections.<String>emptyList() : stringList(policy.getSourceIPs());
    this.suppressionVarbindKeyword = policy == null ? null : policy.getVbKeyword();
    this.suppressionPingEnabled = policy != null && policy.hasPingCondition();
    // policy is non-null whenever suppressionPingEnabled is true, so getPingTarget is called only
    // when a ping condition exists.
    this.suppressionPingTarget = this.suppressionPingEnabled ? policy.getPingTarget() : null;
    // Short-circuiting keeps policy from being dereferenced when there is no ping condition. In
    // that case the value is true; with a ping condition it follows isCancelWhenPingSucceeds.
    this.suppressionPingExpectedSuccess = !this.suppressionPingEnabled || policy.isCancelWhenPingSucceeds();
  }

  /**
   * Each element goes through String.valueOf, so a null element becomes "null". A null Vector
   * gives an empty list.
   */
  private static List<String> stringList(Vector values) {
    ArrayList<String> out = new ArrayList<String>();
    if (values == null) return out;
    for (int i = 0; i < values.size(); i++) {
      out.add(String.valueOf(values.get(i)));
    }
    return out;
  }
}
