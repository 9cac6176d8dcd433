/*
 * A Runnable posted by ReloadModulesListener that calls TrapMenuBar.startReceiver when it runs.
 */
package com.fenbetix.app.mibbrowser;

class ReloadTask
implements Runnable {
    final ReloadModulesListener owner;

    ReloadTask(ReloadModulesListener reloadModulesListener) {
        this.owner = reloadModulesListener;
    }

    public void run() {
        TrapMenuBar.startReceiver();
    }
}
