/*
 * Fetches usmUserTable on a background thread over the panel's session, then hands the result to
 * the Swing event thread. There it rebuilds the panel as a vertical split with the user table
 * above a VACM details panel. The cursor passed in is restored once the fetch ends, whatever the
 * outcome. A missing or empty table brings up an error dialog and removes the last tab of the main
 * tabbed pane. After a successful rebuild it starts a VacmLoader with the same generation number,
 * so VACM results from an outdated refresh can be dropped.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.CTableRowHeader;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

class UsmUserTableLoader extends Thread {
      Cursor _cursor;
      /**
       * Value of the panel's refresh counter that this load belongs to; it is passed on to
       * VacmLoader, which compares it against _refreshGeneration.
       */
      long _generation;
      final VacmPanel vacmPanel;

      public UsmUserTableLoader(VacmPanel vacmPanel, Cursor cursor, long generation) {
         super();
         this.vacmPanel = vacmPanel;
         this._cursor = cursor;
         this._generation = generation;
      }

      @Override
      public void run() {
         String[] flags = VacmPanel.getStringTable();
         SnmpTableModel model = null;

         try {
            try {
               model = this.vacmPanel._session.snmpGetTable("usmUserTable", 30);
            } catch (SnmpException sessionError) {
               // No dialog is shown for a session in state 3; in any other state a connection
               // error is reported and the load stops.
               if (flags != null && this.vacmPanel._session != null && this.vacmPanel._session.getState() != 3) {
                  MibBrowserUtil.showErrorMessage(this.vacmPanel, MibBrowserUtil.CONNECT_ERROR_MSG);
                  return;
               }
            } catch (ArrayIndexOutOfBoundsException indexError) {
               try {
                  model = this.vacmPanel._session.snmpGetTable("usmUserTable", 30);
               } catch (Exception retryError) {
                  Logger2.error(retryError);
               }
            } catch (IOException ioError) {
               if (flags != null) {
                  if (this.vacmPanel._session != null && this.vacmPanel._session.getState() != 3) {
                     MibBrowserUtil.showErrorMessage(this.vacmPanel, ioError.getMessage());
                  }

                  Logger2.error(ioError);
               }
               return;
            }
         } finally {
            // Runs on every exit from the fetch, including the early returns, so the cursor set
            // before loading is put back.
            this.vacmPanel.setCursor(this._cursor);
         }

         if (flags != null) {
            if (model == null) {
               if (this.vacmPanel._session == null) {
                  return;
               }

               if (this.vacmPanel._session.getState() == 3) {
                  return;
               }

               JOptionPane.showMessageDialog(this.vacmPanel._frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
               CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
               mainTabbedPane.removeTabAt(mainTabbedPane.getTabCount() - 1);
               return;
            }

            // A table that exists but has no rows is handled like a missing one: a dialog is
            // shown, then the last tab is removed.
            if (model.getRowCount() == 0) {
               JOptionPane.showMessageDialog(this.vacmPanel._frame, MibBrowserUtil.getString("No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", JOptionPane.ERROR_MESSAGE);
               CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
               mainTabbedPane.removeTabAt(mainTabbedPane.getTabCount() - 1);
               return;
            }
         }

         model.setTranslateValue(true);
         final SnmpTableModel loadedModel = model;
         // Swing components must be changed on the event thread, so all panel rebuilding is queued
         // there.
         SwingUtilities.invokeLater(() -> {
         this.vacmPanel._model = loadedModel;
         this.vacmPanel._table = this.vacmPanel.initTable(loadedModel);
         JScrollPane scrollPane = new JScrollPane(this.vacmPanel._table);
         JPanel detailsPanel;
         if (flags != null) {
            // Replace whatever component was shown before
            if (this.vacmPanel._splitPane != null) {
               this.vacmPanel.remove(this.vacmPanel._splitPane);
            } else if (this.vacmPanel._scroll1 != null) {
               this.vacmPanel.remove(this.vacmPanel._scroll1);
            }

            this.vacmPanel._scroll1 = scrollPane;
            detailsPanel = this.vacmPanel.createVacmDetailsPanel();
         } else {
            detailsPanel = this.vacmPanel;
         }

         // Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the table sits on top, and a resize
         // weight of 0.55 gives the table 55% of any extra height.
         this.vacmPanel._splitPane = new JSplitPane(0, scrollPane, detailsPanel);
         this.vacmPanel._splitPane.setResizeWeight(0.55D);
         this.vacmPanel.add(this.vacmPanel._splitPane, "Center");
         this.vacmPanel.updateUI();
         CTableRowHeader rowHeader = this.vacmPanel._table.getCTableRowHeader();
         if (flags == null) {
            return;
         }

         if (rowHeader != null) {
            rowHeader.setWidth(30);
         }

         MibBrowserMain.setEngineAndUsmUser(this.vacmPanel._session, this.vacmPanel._agentProp);
         // The user selection is restored before the VACM fetch starts, and the VACM data then
         // arrives later from its own thread.
         this.vacmPanel.restoreUserSelection();
         (new VacmLoader(this.vacmPanel, this._generation)).start();
         });
      }
   }
