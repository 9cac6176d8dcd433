/*
 * Checks a received trap against the rule policies that carry a ping condition before its action
 * may run. Each such policy pings its target, and the first policy whose condition matches the
 * ping result cancels the pending request through the registry. If no policy matches, the task
 * asks the registry for permission and then runs the stored action. Before each ping the task
 * confirms that the registry still lists it as pending, so a cancellation made elsewhere stops it
 * between pings. Failures during the run are logged instead of propagated.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.SnmpTrap;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

final class PendingPingTask implements Runnable {
    final SnmpTrap trapObject;
    final PendingRequestRegistry registry;
    final Runnable action;
    final Set<Integer> ruleIds;
    final long receivedSequence;
    final ArrayList<TrapRule> pingPolicies;
    ScheduledFuture future;
    int state;

    /**
     * Keeps only the non-null policies whose hasPingCondition is true, in collection order; a null
     * collection leaves pingPolicies empty, so run goes straight to the execution step.
     */
    PendingPingTask(PendingRequestRegistry reg, Set ids, SnmpTrap trap, Runnable act, long seq, Collection policies) {
        this.registry = reg;
        this.pingPolicies = new ArrayList<TrapRule>();
        this.state = 0;
        this.ruleIds = ids;
        this.trapObject = trap;
        this.action = act;
        int check = Rule.checkCode();
        this.receivedSequence = seq;
        int s = check;
        Collection collection = policies;
        if (s != 0) {
            if (collection == null) {
                return;
            }
            collection = policies;
        }
        for (TrapRule policy : (Collection<TrapRule>) collection) {
            TrapRule policy2 = policy;
            l2: {
                if (s != 0) {
                    if (policy2 == null) {
                        break l2;
                    }
                    policy2 = policy;
                }
                boolean hasPingCondition = policy2.hasPingCondition();
                if (s != 0 && hasPingCondition) {
                    this.pingPolicies.add(policy);
                }
            }
            if (s == 0) {
                break;
            }
        }
    }

    @Override
    public void run() {
        try {
            int guard = Rule.getGuard();
            PendingPingTask self = this;
            if (guard == 0) {
                try {
                    // A task the registry no longer lists as pending returns without pinging or
                    // running the action.
                    if (!self.registry.isPending(this)) {
                        return;
                    }
                } catch (Throwable throwable) {
                    throw PendingPingTask.identity(throwable);
                }
            }

            try {
                Iterator iterator = self.pingPolicies.iterator();
                Runnable runnable;
                while (true) {
                    if (iterator.hasNext()) {
                        TrapRule policy = (TrapRule) iterator.next();
                        PendingRequestRegistry registry = this.registry;
                        if (guard == 0) {
                            try {
                                if (!registry.isPending(this)) {
                                    return;
                                }
                            } catch (Throwable throwable) {
                                throw PendingPingTask.identity(throwable);
                            }
                            registry = this.registry;
                        }
                        PingResult result = registry.pingProbe.ping(policy.getPingTarget(), this.trapObject);
                        if (guard != 0) {
                            return;
                        }
                        try {
                            // The first matching policy wins: the registry is told which policy
                            // and ping result caused the cancel, and the remaining policies are
                            // not pinged.
                            if (policy.matchesPingCondition(result)) {
                                this.registry.cancelAfterPing(this, policy, result);
                                return;
                            }
                        } catch (Throwable throwable) {
                            throw PendingPingTask.identity(throwable);
                        }
                        continue;
                    }

                    runnable = this;
                    if (guard != 0) {
                        break;
                    }
                    // beginExecution is the last gate; when it returns false the action is
                    // skipped.
                    if (!this.registry.beginExecution(this)) {
                        return;
                    }
                    runnable = action;
                    break;
                }
                runnable.run();
            } catch (Throwable throwable) {
                // Any failure, including those rethrown from the inner blocks, is logged here and
                // run returns normally.
                Logger2.error(throwable);
            }
        } catch (Throwable throwable) {
            throw PendingPingTask.rethrowUnchecked(throwable);
        }
    }

    /**
     * Returns its argument unchanged, so throw identity(t) inside the try blocks reaches the catch
     * that logs it.
     */
    private static Throwable identity(Throwable throwable) {
        return throwable;
    }

    /**
     * Throws the given throwable unchanged while the compiler treats it as unchecked; the
     * RuntimeException return type only lets callers write it after throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
