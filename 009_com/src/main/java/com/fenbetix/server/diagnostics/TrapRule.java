/*
 * Flattens a mibbrowser TrapRule2 into a read-only view of its conditions, actions and suppression
 * policy, fetching each of those parts once. When AgentUtils.getFlags() is non-null, a missing
 * conditions, actions or policy object yields null, false, empty or default values instead of a
 * dereference. The command text is copied only when commandEditable is true; otherwise only
 * commandConfigured shows that a command exists. stringList turns the policy's raw Vector of
 * source IPs into strings.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.rules.SuppressionPolicy;
import com.fenbetix.app.mibbrowser.rules.TrapAction;
import com.fenbetix.app.mibbrowser.rules.TrapCondition;
import com.fenbetix.app.mibbrowser.rules.TrapRule2;
import com.fenbetix.util.Logger2;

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
   /**
    * Taken straight from the conditions and not copied, so it is the same Vector the rule holds.
    */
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

   TrapRule(TrapRule2 rule, boolean commandEditable) {
      this.id = rule.getId();
      this.name = rule.getName();
      String[] flags = AgentUtils.getFlags();
      this.description = rule.getDescription();
      this.severity = rule.getSeverity();
      TrapCondition conditions = rule.getConditions();
      // With flags set, each condition field falls back to null when the rule has no conditions
      // object.
      this.trapOid = flags != null ? (conditions == null ? null : conditions.getTrapOID()) : conditions.getTrapOID();
      this.sourceAddresses = flags != null ? (conditions == null ? null : conditions.getSourceIPs()) : conditions.getSourceIPs();
      this.varbindKeyword = flags != null ? (conditions == null ? null : conditions.getVbKeyword()) : conditions.getVbKeyword();
      TrapAction actions = rule.getActions();
      // With flags set, a missing actions object means the rule does not ignore traps.
      this.ignore = flags != null ? (actions != null && actions.isIgnoreIt()) : actions.isIgnoreIt();
      this.email = flags != null ? (actions == null ? null : actions.getSendEmail()) : actions.getSendEmail();
      this.sound = flags != null ? (actions == null ? null : actions.getSoundAction()) : actions.getSoundAction();
      // Records only whether a non-blank command exists, as judged by AgentUtils.notBlank.
      this.commandConfigured = flags != null
            ? (actions != null && AgentUtils.notBlank(actions.getCmdAction()))
            : AgentUtils.notBlank(actions.getCmdAction());
      this.commandEditable = commandEditable;
      String command;
      if (commandEditable) {
         command = flags != null
               ? (actions == null ? "" : AgentUtils.safe(actions.getCmdAction(), ""))
               : AgentUtils.safe(actions.getCmdAction(), "");
      } else {
         command = "";
      }

      this.command = command;
      // Only presence is recorded; the SNMP request and the outgoing trap data are not kept.
      this.snmpRequestConfigured = flags != null ? (actions != null && actions.getOpOnTrap() != null) : actions.getOpOnTrap() != null;
      this.outgoingTrapConfigured = flags != null ? (actions != null && actions.getTrapData() != null) : actions.getTrapData() != null;
      SuppressionPolicy policy = flags != null
            ? (actions == null ? null : actions.getSuppressionPolicy())
            : actions.getSuppressionPolicy();
      // Suppression counts as enabled whenever a policy object exists; no separate switch is read
      // here.
      this.suppressionEnabled = policy != null;
      // With flags set and no policy, the window reads as 5 minutes.
      this.suppressionWindowMinutes = flags != null ? (policy == null ? 5 : policy.getWindowMinutes()) : policy.getWindowMinutes();
      this.suppressionTrapOid = flags != null ? (policy == null ? null : policy.getTrapOID()) : policy.getTrapOID();
      this.suppressionSourceAddresses = flags != null
            ? (policy == null ? Collections.<String>emptyList() : stringList(policy.getSourceIPs()))
            : stringList(policy.getSourceIPs());
      this.suppressionVarbindKeyword = flags != null ? (policy == null ? null : policy.getVbKeyword()) : policy.getVbKeyword();
      this.suppressionPingEnabled = flags != null ? (policy != null && policy.hasPingCondition()) : policy.hasPingCondition();
      // Read only when ping is enabled, and that can be true only when policy is non-null.
      this.suppressionPingTarget = this.suppressionPingEnabled ? policy.getPingTarget() : null;

      // without a ping condition the expected ping outcome defaults to success
      boolean expectedSuccess = this.suppressionPingEnabled;
      if (flags != null) {
         if (expectedSuccess) {
            // The policy's isCancelWhenPingSucceeds value becomes the expected outcome.
            expectedSuccess = policy.isCancelWhenPingSucceeds();
         } else {
            expectedSuccess = true;
         }
      }

      this.suppressionPingExpectedSuccess = expectedSuccess;
      if (flags == null) {
         Logger2.setState(Logger2.getState() + 1);
      }

   }

   /**
    * Converts each element with String.valueOf, so a null element becomes the text "null" and a
    * number becomes its decimal text; a null vector gives an empty list.
    */
   private static List<String> stringList(Vector vector) {
      String[] flags = AgentUtils.getFlags();
      ArrayList<String> list = new ArrayList<>();
      if (vector != null) {
         for (int i = 0; i < vector.size(); i++) {
            if (flags == null) {
               return list;
            }

            list.add(String.valueOf(vector.get(i)));
         }
      }

      return list;
   }
}
