/*
 * Toggle-button handler that starts and stops periodic table polling. Starting asks for an
 * interval in seconds, checks it, starts a RefreshThread that drives the shared TableRefresher2
 * and relabels the button. Stopping ends the thread, shows the poll totals kept on the refresher
 * in the table view's details area, and then resets them. Starting turns off column reordering in
 * the table header and stopping turns it back on.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import com.valnedor.BorderedToggleButton;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class PollToggleListener2
  implements ActionListener
{
  TableRefresher2 _refreshListener;
  RefreshThread _timer;
  JTable _table;
  TableView _tableView;
  
  public PollToggleListener2(TableRefresher2 refreshListener, JTable table, TableView tableV)
  {
    _refreshListener = refreshListener;
    _tableView = tableV;
    _table = table;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getMode();
    
    BorderedToggleButton tb = (BorderedToggleButton)e.getSource();
    
    int nFailed;
    if (b == 0) {
      nFailed = tb.getState() ? 1 : 0;
    }
    else if (!tb.getState()) {
      // Start polling
      _table.getTableHeader().setReorderingAllowed(false);
      String input = JOptionPane.showInputDialog(tb.getRootPane(), 
        MibBrowserUtil.getString("msgPollInterval", "Poll Interval (seconds)") + ": ", _lastInput);
      // A null input means the prompt was cancelled, so the toggle state is set to true and
      // nothing is started.
      if (input == null) {
        tb.setState(true);
        return;
      }
      // Stored before validation in a static field, so the next prompt in any instance is
      // prefilled with the last text entered, even an invalid one.
      _lastInput = input;
      int nInterval;
      try {
        nInterval = Integer.parseInt(input);
      }
      catch (NumberFormatException nfe) {
        JOptionPane.showMessageDialog(tb.getRootPane(), 
          MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE);
        tb.setState(true);
        return;
      }
      // Zero and negative numbers parse without error but are rejected here; for example "0" or
      // "-5" gets the same error as "abc".
      if (nInterval <= 0) {
        JOptionPane.showMessageDialog(tb.getRootPane(), 
          MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE);
        tb.setState(true);
        return;
      }
      
      // The end flag is cleared before the new thread starts, because stopping sets it to true on
      // this same shared refresher.
      _refreshListener.setEnd(false);
      _timer = new RefreshThread(nInterval, _refreshListener);
      _timer.start();
      tb.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + input + " " + MibBrowserUtil.getString("second", "seconds"));
      tb.setMaximumSize(new Dimension(150, tb.getHeight()));
      // Clears the totals text left over from an earlier run.
      _tableView.setDetailsText("");
      return;
    }
    else
    {
      // Stop polling
      _refreshListener.setEnd(true);
      _table.getTableHeader().setReorderingAllowed(true);
      _timer.end();
      // The failure count is read here, before the counters are reset further down.
      nFailed = _timer._refreshListener._failedTableOps;
    }
    String failedText;
    // A nonzero failure count is wrapped in red HTML font, so 3 shows as a red 3, while 0 is shown
    // as plain text.
    if ((b != 0) && (nFailed > 0)) {
      failedText = "<font color = red > " + _timer._refreshListener._failedTableOps + "</font>";
    } else {
      failedText = "" + nFailed;
    }
    _tableView.setDetailsText("<html><body>Total number of table polls: " + _timer._refreshListener._totalTableOps + "<p>Failed table polls: " + failedText);
    
    _tableView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    // The counters live on the shared refresher and are zeroed so the next run counts from zero;
    // _timer is then dropped, so getTimer returns null until polling starts again.
    _timer._refreshListener._failedTableOps = 0;
    _timer._refreshListener._totalTableOps = 0;
    _timer = null;
    tb.setText(MibBrowserUtil.getString("Poll"));
    tb.setMaximumSize(new Dimension(70, 25));
  }
  
  /**
   * Shared by every instance; it holds the last raw interval text, which prefills the prompt.
   */
  static String _lastInput = "";
  
  /**
   * Returns the running thread while polling; after a stop it returns null.
   */
  public RefreshThread getTimer() {
    return _timer;
  }
}
