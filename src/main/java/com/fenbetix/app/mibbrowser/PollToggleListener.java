/*
 * Starts and stops periodic table polling from a toggle button. When the button's state reads
 * false it locks column reordering, clears the refresh task's end flag, starts a
 * RefreshTimerThread with the panel's interval and puts that interval in the button label.
 * Otherwise it sets the end flag, ends any running timer, unlocks reordering, and restores the
 * default cursor and the short label.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import com.valnedor.BorderedToggleButton;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

class PollToggleListener implements ActionListener
{
	TableRefreshTask2 _refreshListener;

	RefreshTimerThread _timer;

	JTable _table;

	PollingTablePanel _tableView;

	public PollToggleListener(TableRefreshTask2 refreshListener, JTable table,
			PollingTablePanel tableView)
	{
		_refreshListener = refreshListener;
		_tableView = tableView;
		_table = table;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		BorderedToggleButton b = (BorderedToggleButton) e.getSource();
		do
		{
			if (!b.getState())
			{
				_table.getTableHeader().setReorderingAllowed(false);

				int interval = _tableView._pollData.getInterval();
				System.out.println("Interval is " + interval);
				_refreshListener.setEnd(false);
				_timer = new RefreshTimerThread(interval, _refreshListener);
				_timer.start();
				b.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every")
						+ " " + interval + " "
						+ MibBrowserUtil.getString("second", "seconds"));
				b.setMaximumSize(new Dimension(150, b.getHeight()));
				return;
			}
			else
			{
				_refreshListener.setEnd(true);
				_table.getTableHeader().setReorderingAllowed(true);
				break;
			}
		} while (false);
		// The null check covers a stop when this listener never started a timer.
		if (_timer != null ) {
			_timer.end();
		}
		_tableView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		_timer = null;
		b.setText(MibBrowserUtil.getString("Poll"));
		b.setMaximumSize(new Dimension(70, 25));
	}

	static String _lastInput = "";

	/**
	 * Returns null while polling is off.
	 */
	public RefreshTimerThread getTimer()
	{
		return _timer;
	}
}
