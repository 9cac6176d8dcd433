/*
 * Holds a trap's deferred action together with any clear conditions that carry a ping check. When
 * run, it pings each condition's target in order. The first result that matches goes to the
 * owner's cancelAfterPing, and the action is dropped. If nothing matches, the owner's
 * beginExecution must return true before the action runs. The owner's isPending is checked before
 * the loop and before every ping, so a cancellation made in the meantime stops the task. Any
 * Throwable is logged rather than passed to the caller.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

final class PendingTrapAction implements Runnable {
    int state;
    final TrapEvent trapObject;
    final Runnable action;
    final long receivedSequence;
    final ArrayList<AlarmClearCondition> pingPolicies = new ArrayList<>();

    ScheduledFuture future;
    final Set<Integer> ruleIds;
    final TrapRuleProcessor owner;

    PendingTrapAction(TrapRuleProcessor o, final Set ruleIds, TrapEvent trapObject, Runnable action,
                      long receivedSequence, Collection policies) {
        this.owner = o;
        state = 0;
        this.ruleIds = ruleIds;
        this.trapObject = trapObject;
        this.action = action;
        this.receivedSequence = receivedSequence;
        if (policies == null) {
            return;
        }

        // Only non-null conditions that report a ping check are kept. A null policies collection
        // leaves the list empty, so run goes straight to beginExecution.
        for (Object policie : policies) {
            AlarmClearCondition condition = (AlarmClearCondition) policie;
            if (condition != null && condition.hasPingCondition()) {
                pingPolicies.add(condition);
            }
        }
    }

    public void run() {
        try {
            if (!owner.isPending(this)) {
                return;
            }
            for (Object pingPolicie : pingPolicies) {
                AlarmClearCondition condition = (AlarmClearCondition) pingPolicie;
                if (!owner.isPending(this)) {
                    return;
                }
                PingResult result = owner.pingProbe.ping(condition.getPingTarget(), trapObject);
                if (condition.matchesPingResult(result)) {
                    owner.cancelAfterPing(this, condition, result);
                    return;
                }
            }
            if (!owner.beginExecution(this)) {
                return;
            }
            action.run();
        } catch (Throwable throwable) {
            Logger2.error(throwable);
        }
    }
}
