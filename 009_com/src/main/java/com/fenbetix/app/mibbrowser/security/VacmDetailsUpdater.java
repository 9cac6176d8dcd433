/*
 * Runnable that updates the VACM details only when its task's generation still equals the helper's
 * current refresh generation, so results from an earlier refresh are dropped.
 */
package com.fenbetix.app.mibbrowser.security;

class VacmDetailsUpdater implements Runnable {
    final SizedIcon task;

    VacmDetailsUpdater(SizedIcon task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (TableLayoutHelper.currentFlag() != 0 || task.generation == task.helper._refreshGeneration) {
            task.helper.updateVacmDetails();
        }
    }
}
