/*
 * Defers a rule action until the ping conditions of its policies have been checked. The
 * constructor keeps only the policies that carry a ping condition. When run, the task asks the
 * shared CancelManager whether it is still pending. It then pings each kept policy's target in
 * order, and the first ping result that a policy matches cancels the action through the manager.
 * If no policy matches and the manager lets execution begin, the action runs.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.rules.PingOutcome;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

/**
 * A deferred rule action. Before the action runs, the targets of the
 * policies that have a ping condition are pinged; a ping result that
 * matches a policy cancels the action instead.
 */
final class PendingRuleTask implements Runnable
{
    /**
     * Initial value of state; no other state value is defined here.
     */
    static final int STATE_IDLE = 0;

    final CancelManager cancelManager;
    final Set<Integer> ruleIds;
    final Runnable action;
    final long receivedSequence;
    /**
     * Filled once by the constructor and then only read by run.
     */
    final ArrayList<TrapFilter> pingPolicies = new ArrayList<TrapFilter>();

    // trap passed to the ping probe
    final TrapEntry trapObject;
    int state = STATE_IDLE;
    ScheduledFuture future;

    PendingRuleTask(final CancelManager cancelManager,
                    final Set<Integer> ruleIds,
                    final TrapEntry trapObject,
                    final Runnable action,
                    final long receivedSequence,
                    final Collection<TrapFilter> pingPolicies)
    {
        this.cancelManager = cancelManager;
        this.ruleIds = ruleIds;
        this.trapObject = trapObject;
        this.action = action;
        this.receivedSequence = receivedSequence;
        // A null policy collection leaves pingPolicies empty, so run goes straight to
        // beginExecution.
        if (pingPolicies == null)
        {
            return;
        }
        for (TrapFilter policy : pingPolicies)
        {
            // Null entries and policies without a ping condition are dropped, so run never pings
            // for them.
            if (policy != null && policy.hasPingCondition())
            {
                this.pingPolicies.add(policy);
            }
        }
    }

    public void run() {
        // The task may have been cancelled or replaced between scheduling and running; in that
        // case nothing is pinged or run.
        if (!this.cancelManager.isPending(this)) {
            return;
        }
        try {
            for (final TrapFilter policy : this.pingPolicies) {
                // Pings can be slow, so the pending state is checked again before each ping; a
                // cancellation during an earlier ping stops the loop.
                if (!this.cancelManager.isPending(this)) {
                    return;
                }
                final PingOutcome result = this.cancelManager.pingProbe.ping(policy.getPingTarget(), this.trapObject);
                // The first matching policy wins; the policies after it are not pinged, and the
                // action never runs.
                if (policy.matchesPingResult(result)) {
                    this.cancelManager.cancelAfterPing(this, policy, result);
                    return;
                }
            }
            // The manager has the final say, so an action cancelled after the last ping still does
            // not run.
            if (!this.cancelManager.beginExecution(this)) {
                return;
            }
            this.action.run();
        }
        catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
