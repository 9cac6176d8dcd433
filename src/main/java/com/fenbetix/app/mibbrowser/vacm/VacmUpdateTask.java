/*
 * Runs on the Swing event thread to redraw the panel's VACM details from what VacmTablesLoader
 * stored, skipping stale generations when flowKey is nonzero.
 */
package com.fenbetix.app.mibbrowser.vacm;

class VacmUpdateTask implements Runnable {
    final VacmTablesLoader loader;

    VacmUpdateTask(VacmTablesLoader p) {
        this.loader = p;
    }

    public void run() {
        if (VacmPanel.getFlowKey() != 0) {
            VacmTablesLoader p = this.loader;
            if (p.generation != p.vacmPanel._refreshGeneration) {
                return;
            }
        }
        loader.vacmPanel.updateVacmDetails();
    }
}
