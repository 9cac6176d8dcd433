/*
 * Runnable that VacmLoader posts to the Swing event thread to redraw the panel's VACM details,
 * unless a newer refresh generation has started since.
 */
package com.fenbetix.app.mibbrowser.vacm;

class UpdateVacmDetailsTask implements Runnable {
  final VacmLoader loader;
  UpdateVacmDetailsTask(VacmLoader q) { loader = q; }

  @Override
  public void run() {
    int[] lastOid = VacmPanel.getLastOid();
    VacmLoader q = loader;
    if (lastOid == null) {
      // skip results of a refresh that has been superseded
      if (q.generation != loader.vacmPanel._refreshGeneration)
        return;
      q = loader;
    }
    
    q.vacmPanel.updateVacmDetails();
  }
}
