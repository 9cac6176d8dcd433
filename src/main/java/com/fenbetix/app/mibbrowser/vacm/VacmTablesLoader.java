/*
 * Reads the VACM group, access and view-tree subtrees from the panel's session on a background
 * thread and parses each into one shared VacmData. Each read sits in its own try, so one failure
 * records its error and the others still run. When the loader's generation still matches the
 * panel's _refreshGeneration, the data and a status message are stored on the panel, and a
 * VacmUpdateTask is then queued on the event thread.
 */
package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.SwingUtilities;

class VacmTablesLoader extends Thread {
    final long generation;
    final VacmPanel vacmPanel;

    VacmTablesLoader(VacmPanel panel, long lngGeneration) {
        this.vacmPanel = panel;
        this.generation = lngGeneration;
    }

    public void run() {
        int flowKey = VacmPanel.checkState();
        VacmData vacmData = new VacmData();
        try {
            VacmPanel.parseVacmGroups(vacmData, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.2.1"));
            // Set only after parsing returns, so an exception from either the fetch or the parse
            // leaves the flag false.
            vacmData.groupLoaded = true;
        } catch (Exception groupEx) {
            vacmData.groupError = VacmPanel.safeError(groupEx);
        }
        try {
            VacmPanel.parseVacmAccess(vacmData, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.4.1"));
            vacmData.accessLoaded = true;
        } catch (Exception accessEx) {
            vacmData.accessError = VacmPanel.safeError(accessEx);
        }
        try {
            VacmPanel.parseVacmViews(vacmData, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.5.2.1"));
            vacmData.viewLoaded = true;
        } catch (Exception viewEx) {
            vacmData.viewError = VacmPanel.safeError(viewEx);
        }
        long loaderGeneration = this.generation;
        long currentGeneration = this.vacmPanel._refreshGeneration;
        if (flowKey != 0) {
            if (loaderGeneration == currentGeneration) {
                this.vacmPanel._vacmMessage = "VACM details are partially unavailable" + VacmPanel.errorSuffix(vacmData.viewError) + ".";
            }
            this.vacmPanel._vacmMessage = null;
        } else {
            // results of an outdated refresh are dropped
            if (loaderGeneration != currentGeneration) {
                return;
            }
            this.vacmPanel._vacmData = vacmData;
            // Without groups, VACM counts as unavailable. Otherwise a failed access or view read
            // gives a partial message that names the access error first; for example, with access
            // loaded and views failed, it reports viewError.
            if (!vacmData.groupLoaded) {
                this.vacmPanel._vacmMessage = "VACM is unavailable" + VacmPanel.errorSuffix(vacmData.groupError) + ".";
            } else if (vacmData.accessLoaded && vacmData.viewLoaded) {
                this.vacmPanel._vacmMessage = null;
            } else {
                this.vacmPanel._vacmMessage = "VACM details are partially unavailable" + VacmPanel.errorSuffix(vacmData.accessLoaded ? vacmData.viewError : vacmData.accessError) + ".";
            }
        }
        SwingUtilities.invokeLater(new VacmUpdateTask(this));
    }
}
