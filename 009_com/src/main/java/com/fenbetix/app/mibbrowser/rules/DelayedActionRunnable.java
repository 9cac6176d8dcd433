/*
 * Binds a rule's actions to one received trap, so that a later run on whatever thread executes it
 * calls performSideEffects for that trap.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapEntry;

class DelayedActionRunnable implements Runnable {
   final TrapAction actions;
   final TrapEntry trap;
   final DelayedActionScheduler scheduler;

   DelayedActionRunnable(DelayedActionScheduler scheduler, TrapAction actions, TrapEntry trap) {
      this.scheduler = scheduler;
      this.actions = actions;
      this.trap = trap;
   }

   @Override
   public void run() {
      this.actions.performSideEffects(this.trap);
   }
}
