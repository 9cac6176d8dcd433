/*
 * Defers a rule action for one trap and checks ping conditions that can cancel it before it runs.
 * The constructor keeps only the given policies that have a ping condition. run pings each
 * policy's target through the scheduler's probe and cancels through the scheduler on the first
 * matching result. Otherwise it asks the scheduler to begin execution and then runs the action.
 * isPending is checked again before each ping, so the loop stops once the scheduler no longer
 * holds this action as pending.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

final class DelayedRuleAction implements Runnable {
   final DelayedActionScheduler scheduler;
   final Set<Integer> ruleIds;
   final TrapEntry trapObject;
   final Runnable action;
   final long receivedSequence;
   final ArrayList<TrapRule> pingPolicies;
   int state;
   ScheduledFuture future;

   DelayedRuleAction(DelayedActionScheduler scheduler, Set ruleIds, TrapEntry trapObject, Runnable action, long receivedSequence, Collection policies) {
      this.scheduler = scheduler;
      this.pingPolicies = new ArrayList<>();
      String flag = RuleEditorDialog.flowFlag();
      this.state = 0;
      this.ruleIds = ruleIds;
      this.trapObject = trapObject;
      this.action = action;
      this.receivedSequence = receivedSequence;
      if (flag == null) {
         // A null policy collection leaves pingPolicies empty, so run goes straight to
         // beginExecution.
         if (policies == null) {
            return;
         }
      }

      // only policies with a ping condition are checked before the action runs
      for (TrapRule policy : (Collection<TrapRule>) policies) {
         // Null entries in the collection are skipped.
         if (flag == null && policy == null) {
            continue;
         }

         boolean hasPingCondition = policy.hasPingCondition();
         if (flag == null && hasPingCondition) {
            this.pingPolicies.add(policy);
         }

         if (flag != null) {
            break;
         }
      }

   }

   @Override
   public void run() {
      String flag = RuleEditorDialog.flowFlag();
      if (flag == null) {
         // Returns at once if the scheduler no longer reports this action as pending.
         if (!this.scheduler.isPending(this)) {
            return;
         }
      }

      try {
         for (TrapRule policy : this.pingPolicies) {
            // Checked again on each round because a ping can take time, and the action may stop
            // being pending meanwhile.
            if (flag == null && !this.scheduler.isPending(this)) {
               return;
            }

            PingOutcome outcome = this.scheduler.pingProbe.ping(policy.getPingTarget(), this.trapObject);
            if (flag != null) {
               return;
            }

            // a matching ping result cancels the delayed action
            if (policy.matchesPingResult(outcome)) {
               // The first matching policy decides the outcome; the policies after it are not
               // pinged.
               this.scheduler.cancelAfterPing(this, policy, outcome);
               return;
            }
         }

         if (flag != null) {
            this.run();
            return;
         }

         // beginExecution gates the action: a false result skips it, so the action runs only when
         // the scheduler still allows it.
         if (!this.scheduler.beginExecution(this)) {
            return;
         }

         this.action.run();
      } catch (Throwable e) {
         // Any failure, whether from a ping, the scheduler calls or the action, is logged here and
         // not passed on to the executing thread.
         Logger2.error(e);
      }
   }
}
