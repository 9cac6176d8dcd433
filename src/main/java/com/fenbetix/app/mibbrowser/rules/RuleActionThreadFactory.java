/*
 * Creates the daemon threads that run delayed rule actions, naming each "Rule Action Delay-" plus
 * the next value of the shared counter, so the first thread from a counter at 0 is "Rule Action
 * Delay-1". Because the threads are daemons, the JVM can exit while actions are still waiting.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class RuleActionThreadFactory implements ThreadFactory {
   final AtomicInteger threadNumber;

   RuleActionThreadFactory(AtomicInteger threadNumber) {
      this.threadNumber = threadNumber;
   }

   @Override
   public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "Rule Action Delay-" + this.threadNumber.incrementAndGet());
      thread.setDaemon(true);
      return thread;
   }
}
