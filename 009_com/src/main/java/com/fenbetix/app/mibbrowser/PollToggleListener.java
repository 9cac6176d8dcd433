/*
 * Starts and stops periodic table polling from a toggle button. A start click asks for an interval
 * in seconds, then launches a RefreshThread built around the shared TableRefresher. A stop click
 * ends that thread and writes a summary of total and failed table polls into the table view.
 * _timer is set only on a successful start and cleared after the stop summary, and the stop path
 * relies on it being set.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.priledor.PollButton;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Listener for poll button
 */
class PollToggleListener implements ActionListener {
    /**
     * Receives setEnd(false) just before each new thread starts and setEnd(true) when polling is
     * stopped.
     */
    TableRefresher _refreshListener;
    /**
     * Thread of the current polling run; it is null while idle, which is also what getTimer
     * returns then.
     */
    RefreshThread _timer;
    JTable _table;
    TableView _tableView;

    public PollToggleListener(TableRefresher refreshListener, JTable table, TableView tableView) {
        _refreshListener = refreshListener;
        _tableView = tableView;
        _table = table;
    }

    public void actionPerformed(ActionEvent event) {
        String state[] = RuntimeState.getState();
        PollButton pollBtn = (PollButton) event.getSource();
        int numError = 0;

        try {
            // A false button state is handled as a request to start polling, a true state as a
            // request to stop.
            boolean selected = pollBtn.getState();
            if (state != null) {
                numError = selected ? 1 : 0;
            } else if (!selected) {
                // start polling
                _table.getTableHeader().setReorderingAllowed(false);

                // The prompt is prefilled with the text entered last time, kept in the static
                // _lastInput.
                String ret = JOptionPane.showInputDialog(
                        pollBtn.getRootPane(),
                        MibBrowserUtil.getString("msgPollInterval", "Poll Interval (seconds)") + ": ",
                        _lastInput);

                // A cancelled prompt returns null; the button state is put back to true and no
                // thread is started.
                if (ret == null) {
                    pollBtn.setState(true);
                    return;
                } else
                    _lastInput = ret;
                // _lastInput has already been updated here, so even a rejected entry such as "abc"
                // reappears as the default next time.
                int interval;
                try {
                    interval = Integer.parseInt(ret);
                    // Zero and negative numbers are rejected the same way as non-numeric text:
                    // error dialog, button state reset to true, early return.
                    if (interval <= 0) {
                        JOptionPane.showMessageDialog(pollBtn.getRootPane(),
                                MibBrowserUtil
                                        .getString("msgIntervalInvalidNumber",
                                                "Invalid value.\nIt must be a positive number."),
                                "Error", JOptionPane.ERROR_MESSAGE);
                        pollBtn.setState(true);
                        return;
                    }
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(pollBtn.getRootPane(),
                            MibBrowserUtil.getString("msgIntervalInvalidNumber",
                                    "Invalid value.\nIt must be a positive number."),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    pollBtn.setState(true);
                    return;
                }

                // The end flag is cleared before the thread starts, undoing the setEnd(true) left
                // by the previous stop.
                _refreshListener.setEnd(false);
                _timer = new RefreshThread(interval, _refreshListener);
                _timer.start();
                // With the default strings, an entry of 5 gives "Poll every 5 seconds"; the raw
                // entry is shown, so "05" appears as typed.
                pollBtn.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + ret + " " + MibBrowserUtil.getString("second", "seconds"));
                pollBtn.setMaximumSize(new Dimension(150, pollBtn.getHeight()));

                // clear previous poll details
                _tableView.setDetailsText("");
                // Returning here skips the summary below, which only the stop path writes.
                return;
            } else {
                // stop polling
                _refreshListener.setEnd(true);
                _table.getTableHeader().setReorderingAllowed(true);

                _timer.end();

                numError = _timer._refreshListener._failedTableOps;
            }
            // put the poll results in the _detailsLabel
            String errtxt;
            // A non-zero failure count is wrapped in red HTML; zero is shown as plain text.
            if (state == null && numError > 0) {
                errtxt = "<font color = red > " + _timer._refreshListener._failedTableOps + "</font>";
            } else {
                if (state == null) {
                    numError = _timer._refreshListener._failedTableOps;
                }
                errtxt = "" + numError;
            }
            // For example, 12 polls with 2 failures shows a total of 12 and a red 2.
            _tableView.setDetailsText("<html><body>Total number of table polls: " + _timer._refreshListener._totalTableOps + "<p>Failed table polls: " + errtxt);
            _tableView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            // Counters are zeroed after the summary so the next run counts from 0.
            _timer._refreshListener._failedTableOps = 0;
            _timer._refreshListener._totalTableOps = 0;
            _timer = null;

            pollBtn.setText(MibBrowserUtil.getString("Poll"));
            pollBtn.setMaximumSize(new Dimension(70, 25));
        } catch (NumberFormatException e) {
            throw asException(e);
        }
    }

    /**
     * Static, so the remembered interval text is shared by every PollToggleListener.
     */
    static String _lastInput = "";

    public RefreshThread getTimer() {
        return _timer;
    }

    private static NumberFormatException asException(NumberFormatException e) {
        return e;
    }
}
