/*
 * Background thread that fetches usmUserTable through the panel's session and always restores the
 * panel cursor afterwards. On a failed or empty fetch it shows an error and may close the last tab
 * of the main tabbed pane. On success it stores the model and table in the panel and replaces any
 * earlier split pane or scroll pane. The new layout is a split of the table above the VACM details
 * panel. After that it starts a VacmLoader with the same refresh generation, so VACM data loads
 * only once the user table is shown.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.telsania.TableRowHeader;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ClosableTabbedPane;
import com.fenbetix.session.ParseState;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

class UsmUserTableLoader extends Thread {
  /**
   * Refresh generation passed on to VacmLoader, which drops its results if the panel's
   * _refreshGeneration has moved on.
   */
  long _generation;
  
  /**
   * Cursor to restore on the panel once the fetch ends, whether it succeeded or not.
   */
  Cursor _cursor;

  public UsmUserTableLoader(VacmPanel panel, Cursor cursor, long generation) {
    this.vacmPanel = panel;
    this._cursor = cursor;
    this._generation = generation;
  }

  @Override
  public void run() {
    int[] lastOid = VacmPanel.getLastOid();
    SnmpTableModel model = null;
    int[] arr2 = lastOid;
    VacmPanel tp2 = this.vacmPanel;
    try {
      try {
        model = tp2._session.snmpGetTable("usmUserTable", 30);
      } catch (ParseState ex1) {
        // If there is no session or its state is 3, this falls through with model still null, and
        // the null check below then returns without a dialog.
        if (arr2 == null) {
          tp2 = this.vacmPanel;
          if (tp2._session != null && 
            tp2._session.getState() != 3) {
            MibBrowserUtil.showErrorMessage(this.vacmPanel, MibBrowserUtil.CONNECT_ERROR_MSG);
            return;
          } 
        } 
      } catch (ArrayIndexOutOfBoundsException e) {
        // retry the request once
        try {
          model = this.vacmPanel._session.snmpGetTable("usmUserTable", 30);
        } catch (Exception ex) {
          Logger2.error(ex);
        } 
      } catch (IOException ex2) {
        // The message is shown only for a live session whose state is not 3, but the error is
        // always logged and the run ends here.
        if (arr2 == null) {
          tp2 = this.vacmPanel;
          if (tp2._session != null && 
            tp2._session.getState() != 3) {
            MibBrowserUtil.showErrorMessage(this.vacmPanel, ex2.getMessage());
          } 
          Logger2.error(ex2);
        } 
        return;
      } 
    } finally {
      // Runs on every exit from the fetch, including the early returns in the catch blocks.
      this.vacmPanel.setCursor(this._cursor);
    } 
    if (arr2 == null) {
      // A null model after a failure returns silently when there is no session or its state is 3;
      // otherwise it reports the missing table and closes the last tab.
      if (model == null) {
        VacmPanel tp = this.vacmPanel;
        if (tp._session == null)
          return; 
        if (tp._session.getState() == 3)
          return; 
        JOptionPane.showMessageDialog(this.vacmPanel._frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", 0);
        ClosableTabbedPane mainTabPane = MibBrowserMain.getMainTabbedPane();
        mainTabPane.removeTabAt(mainTabPane.getTabCount() - 1);
        return;
      } 
      // A table that exists but has no rows is treated as unsupported by the agent, and it also
      // closes the last tab.
      if (model.getRowCount() == 0) {
        JOptionPane.showMessageDialog(this.vacmPanel._frame, MibBrowserUtil.getString("No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", 0);
        ClosableTabbedPane mainTabPane = MibBrowserMain.getMainTabbedPane();
        mainTabPane.removeTabAt(mainTabPane.getTabCount() - 1);
        return;
      } 
    } 
    model.setTranslateValue(true);
    tp2 = this.vacmPanel;
    tp2._model = model;
    tp2 = this.vacmPanel;
    tp2._table = tp2.initTable(model);
    JScrollPane scroll = new JScrollPane(this.vacmPanel._table);
    JPanel scroll2;
    if (arr2 != null) {
      scroll2 = this.vacmPanel;
    } else {
      // The old split pane, or else the old standalone scroll pane, is removed first so that
      // repeated loads do not stack components in the panel.
      if (this.vacmPanel._splitPane != null) {
        tp2 = this.vacmPanel;
        tp2.remove(tp2._splitPane);
      } else {
        tp2 = this.vacmPanel;
        if (tp2._scroll1 != null) {
          this.vacmPanel.remove(this.vacmPanel._scroll1);
        } 
      } 
      this.vacmPanel._scroll1 = scroll;
      scroll2 = this.vacmPanel.createVacmDetailsPanel();
    } 
    // Orientation 0 is a vertical split with the table on top, and a resize weight of 0.55 gives
    // the top 55% of extra space.
    this.vacmPanel._splitPane = new JSplitPane(0, scroll, scroll2);
    this.vacmPanel._splitPane.setResizeWeight(0.55D);
    this.vacmPanel.add(this.vacmPanel._splitPane, "Center");
    this.vacmPanel.updateUI();
    TableRowHeader rowHeader = this.vacmPanel._table.getCTableRowHeader();
    if (arr2 != null)
      return; 
    if (rowHeader != null) {
      rowHeader.setWidth(30);
    } 
    MibBrowserMain.setEngineAndUsmUser(this.vacmPanel._session, this.vacmPanel._agentProp);
    // The VACM loader starts only after the table and the user selection are in place.
    this.vacmPanel.restoreUserSelection();
    (new VacmLoader(this.vacmPanel, this._generation)).start();
  }
  final VacmPanel vacmPanel;
}
