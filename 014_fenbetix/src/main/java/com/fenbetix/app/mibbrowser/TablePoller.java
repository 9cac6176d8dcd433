/*
 * Loads an SNMP table into a MibTablePanel and shows running counts of polls and failed polls in
 * its details text. When no row indexes are given, refreshNow fetches the whole named table into
 * an ExtendedValueSource; otherwise it builds a model from the row indexes. It then installs the
 * model while keeping the current column widths. After setEnd(true), whole-table fetches and poll
 * counting stop; ok turns false in session state 3 or on IOException and other non-connection
 * exceptions.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.ConnectionException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

class TablePoller implements ActionListener, Runnable {
   private Frame parent;
   MibTablePanel panel;
   SnmpSession session;
   String tableName;
   Vector rowIndexes;
   boolean ok = true;
   boolean ended = false;
   int pollCount;
   int failedCount;

   public TablePoller() {
   }

   public TablePoller(Frame parent, MibTablePanel panel, SnmpSession session, String tableName, Vector rowIndexes) {
      this.parent = parent;
      this.panel = panel;
      this.session = session;
      this.tableName = tableName;
      this.rowIndexes = rowIndexes;
   }

   public void setEnd(boolean ended) {
      this.ended = ended;
   }

   @Override
   public void run() {
      this.refreshNow();
   }

   public boolean isOk() {
      return this.ok;
   }

   /**
    * Each action event runs refreshNow on its own new thread rather than on the caller's thread.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      (new Thread(this)).start();
   }

   public void refreshNow() {
      // Shows the AWT wait cursor during the fetch; the finally block restores the default cursor
      // on every exit, including the early returns.
      this.panel.setCursor(new Cursor(3));
      SnmpTableModel lastTableModel = null;
      boolean failed = false;

      try {
         // The whole-table fetch runs only when there are no row indexes and polling has not
         // ended.
         if(this.tableName != null && (this.rowIndexes == null || rowIndexes.size() == 0) && !this.ended) {
            if(this.session.getState() != 3) {
               ExtendedValueSource source = new ExtendedValueSource(this.tableName);
               lastTableModel = source;
               int maxVbs = MainFrame.getConfig().getMaxVbs();
               this.session.snmpGetTable(this.tableName, source, maxVbs);
               source.computeIndexes();
               source.setTranslateValue(true);
               this.panel.setDetailsText("");
            } else {
               // In state 3 nothing is fetched, but the finally block still counts this as a poll
               // that did not fail.
               this.ok = false;
               return;
            }
         } else if(rowIndexes.size() > 0) {
            lastTableModel = MibTablePanel.getSnmpTableModel(this.session, rowIndexes);
         }
      } catch (ConnectionException e) {
         // If the session is in state 3, the exception is swallowed, and the code continues with
         // whatever model was assigned before the throw.
         if (this.session != null && session.getState() != 3)
         {
            panel.setDetailsText(MibBrowserUtil.CONNECT_ERROR_MSG);
            failed = true;
            return;
         }
      } catch (IOException e) {
         this.ok = false;
         if(this.session != null && this.session.getState() != 3) {
            this.panel.setDetailsText(MibBrowserUtil.CONNECT_ERROR_MSG);
         }

         Logger.error(e);
         failed = true;
         return;
      } catch (Exception e) {
         this.ok = false;
         Logger.error(e);
         failed = true;
         return;
      } finally {
         this.panel.setCursor(new Cursor(0));
         // poll statistics are only updated while polling has not ended
         if(!this.ended) {
            ++this.pollCount;
            if(failed) {
               ++this.failedCount;
            }

            String failedText;
            if(this.failedCount > 0) {
               failedText = "<font color = red > " + this.failedCount + "</font>";
            } else {
               failedText = "" + this.failedCount;
            }

            this.panel.setDetailsText("<html><body>Total number of table polls: " + this.pollCount + "<p>Failed table polls: " + failedText);
         }
      }

      // With no model, the not-found dialog appears only when polling has not ended, a session
      // exists and the session is not in state 3.
      if(lastTableModel == null) {
         if(this.ended) {
            return;
         }

         if(this.session == null) {
            return;
         }

         if(this.session.getState() != 3) {
            JOptionPane.showMessageDialog(this.parent, MibBrowserUtil.getString("Table not found in loaded MIBs. Please select a table node.\nPlease select a table node from the MIB tree."), "Error", 0);
         }

      } else {
         GridTable table = this.panel.table;
         // Current column widths are captured before the model is replaced and passed to the panel
         // for the recreated table.
         int columns = table.getColumnCount();
         int[] widths = new int[columns];

         for(int i = 0; i < columns; ++i) {
            widths[i] = table.getColumnModel().getColumn(i).getWidth();
         }

         this.panel.setColumnWidth(widths);
         this.panel.setModel(lastTableModel);
         this.panel.recreateTable(this.panel.getCurrentScroll());
      }
   }
}
