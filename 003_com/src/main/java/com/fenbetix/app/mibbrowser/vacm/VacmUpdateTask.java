package com.fenbetix.app.mibbrowser.vacm;

/**
 * Queued through invokeLater, so the details update runs on the Swing event thread and only if the
 * generation still matches there.
 */
class VacmUpdateTask implements Runnable {
  final VacmLoader loader;

  VacmUpdateTask(VacmLoader loader) {
    this.loader = loader;
  }

   @Override
   public void run() {
      // Skip the update if a newer refresh has started meanwhile
      if (VacmPanel.getStringTable() == null || this.loader.generation == this.loader.vacmPanel._refreshGeneration) {
         this.loader.vacmPanel.updateVacmDetails();
      }
   }
}
