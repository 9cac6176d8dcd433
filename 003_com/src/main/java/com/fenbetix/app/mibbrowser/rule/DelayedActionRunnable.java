/*
 * Bundles a rule's actions with the trap that triggered them as a Runnable, so performSideEffects
 * for that trap runs only when run is called.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.TrapEvent;

class DelayedActionRunnable implements Runnable {
    final TrapAction delayedActions;
    final TrapEvent delayedTrap;
    final TrapRuleProcessor owner;

    DelayedActionRunnable(TrapRuleProcessor o, TrapAction tts, TrapEvent tee) {
        owner = o;
        delayedActions = tts;
        delayedTrap = tee;
    }

    public void run() {
        delayedActions.performSideEffects(delayedTrap);
    }
}
