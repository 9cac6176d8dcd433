/*
 * Toggles periodic polling of a table view. When the button's getState() is false, it starts a
 * RefreshTimer with the poll data's interval, locks column reordering and shows the interval on
 * the button; otherwise it flags the refresh task to end, stops and drops the timer, and restores
 * the header, cursor and label.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BorderedToggleButton;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

class PollButtonListener implements ActionListener {

    public PollButtonListener(TableRefreshTask2 refreshListener, JTable table,
                              TableViewPanel tableView) {
        this._refreshListener = refreshListener;
        this._tableView = tableView;
        this._table = table;
    }

    public void actionPerformed(ActionEvent evt) {
        BorderedToggleButton buttonObj = (BorderedToggleButton) evt.getSource();
        if (!buttonObj.getState()) {
            this._table.getTableHeader().setReorderingAllowed(false);
            int interval;
            interval = _tableView._pollData.getInterval();
            System.out.println("Interval is " + interval);
            // Clears the end flag that a previous stop set, before the new timer starts.
            this._refreshListener.setEnd(false);
            this._timer = new RefreshTimer(interval, this._refreshListener);
            this._timer.start();

            buttonObj.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + interval + " "
                    + MibBrowserUtil.getString("second", "seconds"));
            // Widens the button for the longer label; stopping restores 70 by 25.
            buttonObj.setMaximumSize(new Dimension(150, buttonObj.getHeight()));
            return;
        }
        this._refreshListener.setEnd(true);
        this._table.getTableHeader().setReorderingAllowed(true);
        // _timer is null when a stop comes without a prior start.
        if (this._timer != null) {
            this._timer.end();
        }
        // Cursor(0) is Cursor.DEFAULT_CURSOR.
        this._tableView.setCursor(new Cursor(0));
        this._timer = null;
        buttonObj.setText(MibBrowserUtil.getString("Poll"));
        buttonObj.setMaximumSize(new Dimension(70, 25));
    }

    public RefreshTimer getTimer() {
        return this._timer;
    }

    TableRefreshTask2 _refreshListener = null;
    RefreshTimer _timer = null;
    JTable _table;
    TableViewPanel _tableView;
    static String _lastInput = "";
}
