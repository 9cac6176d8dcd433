/*
 * Captures a local-only flag at construction and passes it to ViewType's indicator setter when
 * run.
 */
package com.fenbetix.app.mibbrowser;

class LocalOnlyIndicatorTask implements Runnable {
   final boolean localOnly;

   LocalOnlyIndicatorTask(boolean localOnly) {
      this.localOnly = localOnly;
   }

   public void run() {
      ViewType.setLocalOnlyIndicator(localOnly);
   }

}
