/*
 * Background thread that fetches three VACM subtrees through the panel's session and parses them
 * into a new VacmData. Each fetch records either a loaded flag or an error. If the panel's refresh
 * generation still matches, it stores the data and a status message on the panel. It then posts
 * UpdateVacmDetailsTask to the Swing thread.
 */
package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.SwingUtilities;

class VacmLoader extends Thread {
  /**
   * Compared with the panel's _refreshGeneration both here and in UpdateVacmDetailsTask to discard
   * stale results.
   */
  final long generation;
  
  VacmLoader(VacmPanel panel, long generation) {
    this.vacmPanel = panel;
    this.generation = generation;
  }
  final VacmPanel vacmPanel;
  @Override
  public void run() {
    int[] lastOid = VacmPanel.getLastOid();
    // A new VacmData for each run means a dropped result never touches the panel's current data.
    VacmData data = new VacmData();
    int[] arr2 = lastOid;
    // Each fetch has its own try, so one failing subtree still lets the others load.
    try {
      VacmPanel.parseVacmGroups(data, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.2.1"));
      data.groupLoaded = true;
    } catch (Exception ex) {
      data.groupError = VacmPanel.safeError(ex);
    } 
    try {
      VacmPanel.parseVacmAccess(data, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.4.1"));
      data.accessLoaded = true;
    } catch (Exception ex) {
      data.accessError = VacmPanel.safeError(ex);
    } 
    try {
      VacmPanel.parseVacmViews(data, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.5.2.1"));
      data.viewLoaded = true;
    } catch (Exception ex) {
      data.viewError = VacmPanel.safeError(ex);
    } 
    if (arr2 == null) {
      // a different refresh has started meanwhile; drop this result
      if (this.generation != this.vacmPanel._refreshGeneration)
        return; 
      this.vacmPanel._vacmData = data;
      if (!data.groupLoaded) {
        this.vacmPanel._vacmMessage = "VACM is unavailable" + 
          VacmPanel.errorSuffix(data.groupError) + 
          '.';
      } else if (!data.accessLoaded || !data.viewLoaded) {
        // If both access and view failed, only the access error appears in the suffix; access
        // loaded with view failed gives the view error.
        this.vacmPanel._vacmMessage = "VACM details are partially unavailable" + 
          VacmPanel.errorSuffix(data.accessLoaded ? data.viewError : data.accessError) + 
          '.';
      } else {
        this.vacmPanel._vacmMessage = null;
      } 
    } else {
      this.vacmPanel._vacmMessage = null;
    } 
    SwingUtilities.invokeLater(new UpdateVacmDetailsTask(this));
  }
}
