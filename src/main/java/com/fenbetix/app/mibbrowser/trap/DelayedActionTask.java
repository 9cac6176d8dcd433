/*
 * Runs the side-effect actions of a rule for one trap when scheduled, whether or not that trap's
 * own action was ignored.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.TrapEntry;

/**
 * Runnable that performs the side effects of rule actions for a trap.
 */
class DelayedActionTask implements Runnable
{
    final CancelManager cancelManager;
    final RuleActions delayedActions;
    final TrapEntry delayedTrap;

    DelayedActionTask(final CancelManager cancelManager, final RuleActions delayedActions, final TrapEntry delayedTrap) {
        this.cancelManager = cancelManager;
        this.delayedActions = delayedActions;
        this.delayedTrap = delayedTrap;
    }

    public void run() {
        // Only the side effects run here, so the ignore flag that RuleActions.perform checks has
        // no effect on this path.
        delayedActions.performSideEffects(delayedTrap);
    }
}
