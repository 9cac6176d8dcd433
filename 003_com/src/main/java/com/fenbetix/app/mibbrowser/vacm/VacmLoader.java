/*
 * Fetches three VACM subtrees on a background thread over the panel's session (groups, access
 * entries and views) and parses each into one VacmData, then posts a VacmUpdateTask to the event
 * thread. Each subtree has its own try block, so one failure stores an error string and the
 * remaining subtrees still load. The panel's status message is derived from which parts loaded.
 */
package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.SwingUtilities;

class VacmLoader extends Thread {
      /**
       * Refresh counter value taken when the loader was created; it is compared with the panel's
       * _refreshGeneration here and again in VacmUpdateTask.
       */
      final long generation;
      final VacmPanel vacmPanel;

      VacmLoader(VacmPanel vacmPanel, long generation) {
         super();
         this.vacmPanel = vacmPanel;
         this.generation = generation;
      }

      @Override
      public void run() {
         String[] flags = VacmPanel.getStringTable();
         VacmData data = new VacmData();

         try {
            VacmPanel.parseVacmGroups(data, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.2.1"));
            data.groupLoaded = true;
         } catch (Exception groupError) {
            data.groupError = VacmPanel.safeError(groupError);
         }

         try {
            VacmPanel.parseVacmAccess(data, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.4.1"));
            data.accessLoaded = true;
         } catch (Exception accessError) {
            data.accessError = VacmPanel.safeError(accessError);
         }

         try {
            VacmPanel.parseVacmViews(data, this.vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.5.2.1"));
            data.viewLoaded = true;
         } catch (Exception viewError) {
            data.viewError = VacmPanel.safeError(viewError);
         }

         int comparison = Long.compare(this.generation, this.vacmPanel._refreshGeneration);
         if (flags != null) {
            // Discard the results if a newer refresh has started meanwhile
            if (comparison != 0) {
               return;
            }

            this.vacmPanel._vacmData = data;
            // Group data is required, so without it the whole VACM view is marked unavailable. If
            // groups loaded but access did not, the access error is reported even when views also
            // failed. The view error is reported only when views are the sole failure.
            if (!data.groupLoaded) {
               this.vacmPanel._vacmMessage = "VACM is unavailable" + VacmPanel.errorSuffix(data.groupError) + ".";
            } else if (data.accessLoaded && data.viewLoaded) {
               this.vacmPanel._vacmMessage = null;
            } else {
               String error;
               if (data.accessLoaded) {
                  error = data.viewError;
               } else {
                  error = data.accessError;
               }

               this.vacmPanel._vacmMessage = "VACM details are partially unavailable" + VacmPanel.errorSuffix(error) + ".";
            }
         } else {
            if (comparison == 0) {
               this.vacmPanel._vacmMessage = "VACM details are partially unavailable" + VacmPanel.errorSuffix(data.viewError) + ".";
            }

            this.vacmPanel._vacmMessage = null;
         }

         // The display refresh is queued to the event thread, where VacmUpdateTask compares the
         // generation again because a newer refresh may start in between.
         SwingUtilities.invokeLater(new VacmUpdateTask(this));
      }
   }
