/*
 * Loads the agent's usmUserTable on a background thread and installs it in the owning
 * UsmUserPanel. The fetch is retried once on an ArrayIndexOutOfBoundsException, and the panel's
 * cursor is restored on every exit. A null or empty result shows an error dialog and removes the
 * last tab of the main tabbed pane. Otherwise the thread builds a fresh GridTable, swaps it into
 * the panel's centre and passes the session and agent properties to
 * MainWindow.setEngineAndUsmUser.
 */
package com.fenbetix.app.mibbrowser.usm;

import com.valnedor.RowHeader;
import com.fenbetix.app.mibbrowser.MainTabbedPane;
import com.fenbetix.app.mibbrowser.MainWindow;
import com.fenbetix.net.ConnectionException;
import com.fenbetix.net.snmp.SnmpTableModel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class UsmTableLoader extends Thread
{
  final UsmUserPanel panel;
  /**
   * Cursor handed in by reloadUsers; it is put back on the panel in the finally block.
   */
  Cursor originalCursor;

  public UsmTableLoader(UsmUserPanel panel, Cursor cursor)
  {
    this.panel = panel;
    this.originalCursor = cursor;
  }

  public void run()
  {
    SnmpTableModel userTable = null;
    try
    {
      userTable = this.panel.session.snmpGetTable("usmUserTable", 30);
    }
    catch (ConnectionException e)
    {
      // No dialog is shown when the session is null or in state 3; the same check guards the IO
      // error dialog and the null-table branch below.
      if (((this.panel.session == null) || (this.panel.session.getState() == 3)))
        return;

      MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.CONNECT_ERROR_MSG);

      return;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // retry once
      try {
        // If the retry also fails, userTable stays null and control falls to the null branch,
        // which reports that the table was not found.
        userTable = this.panel.session.snmpGetTable("usmUserTable", 30);
      }
      catch (Exception ee)
      {
        Logger.error(ee);
      }
    }
    catch (IOException ie) {
      if (this.panel.session != null && this.panel.session.getState() != 3) {
        MibBrowserUtil.showErrorMessage(this.panel, ie.getMessage());
      }
      Logger.error(ie);

      return;
    }
    finally {
      // Runs on every path, including the early returns above, so the cursor set by reloadUsers is
      // replaced even when loading fails.
      this.panel.setCursor(this.originalCursor);
    }
    if (userTable == null)
    {
      if (this.panel.session == null) return;
      if (this.panel.session.getState() == 3) return;

      JOptionPane.showMessageDialog(this.panel.parentFrame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", 0);

      MainTabbedPane tab = MainWindow.getMainTabbedPane();
      // Removes whichever tab is currently last in the main tabbed pane.
      tab.removeTabAt(tab.getTabCount() - 1);
      return;
    }
    if (userTable.getRowCount() == 0)
    {
      JOptionPane.showMessageDialog(this.panel.parentFrame, MibBrowserUtil.getString("No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", 0);

      MainTabbedPane tab = MainWindow.getMainTabbedPane();
      tab.removeTabAt(tab.getTabCount() - 1);
      return;
    }

    // Set on the raw model before it is handed to createUserTable, which reads values from it to
    // build the display rows.
    userTable.setTranslateValue(true);

    this.panel.userTable = userTable;
    this.panel.tableView = this.panel.createUserTable(userTable);
    JScrollPane p = new JScrollPane(this.panel.tableView);

    // The earlier scroll pane is removed first, so a reload does not leave the previous table view
    // inside the panel.
    if (this.panel.scrollPane != null) {
      this.panel.remove(this.panel.scrollPane);
    }
    this.panel.scrollPane = p;
    this.panel.add(p, "Center");
    this.panel.updateUI();

    RowHeader rh = this.panel.tableView.getCTableRowHeader();
    if (rh != null)
      rh.setWidth(30);
    MainWindow.setEngineAndUsmUser(this.panel.session, this.panel.agentProperties);
  }
}
