/*
 * Runs a repeating refresh of the watch panel from a two-state poll button. The poll branch asks
 * for an interval in seconds, checks it, and starts a timer that runs a WatchRefreshTask at that
 * period. The stop branch cancels that timer and lets the user reorder the watch table's columns
 * again. The two branches share one static timer, so stopping relies on an earlier successful
 * start.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.valnedor.BorderedToggleButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

public class PollButtonListener implements ActionListener{
	/**
	 * Static, so every instance of this listener shares one timer; it is set when polling starts
	 * and cancelled and cleared when polling stops.
	 */
	private static Timer pollTimer;
	
	public void actionPerformed(ActionEvent evt) {
		BorderedToggleButton pb = (BorderedToggleButton) evt.getSource();
		// A false state is taken as the request to start polling; any other state stops it.
		if(pb.getState() == false) {  //Poll
			String interval = JOptionPane.showInputDialog(MainFrame.getFrame(), MibBrowserUtil
				.getString("msgPollInterval", "Poll Interval (seconds)") + ": ");
				// A cancelled dialog returns null; the state is reset to true, as in both
				// invalid-number cases, and no timer is created.
				if (interval == null) {
					pb.setState(true);
					return;
				} else {
					int i = 1;
					try {
						// Text that is not a whole number, such as "abc" or "2.5", throws here and
						// is reported as invalid.
						i = Integer.parseInt(interval);
					} catch (NumberFormatException ex) {
						JOptionPane.showMessageDialog(
							MainFrame.getFrame(),
							MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."),
							"Error", JOptionPane.ERROR_MESSAGE);
						pb.setState(true);
						return;
					}
					// Zero and negative numbers parse cleanly but are rejected too, so "0" gives
					// the same error as "abc".
					if (i <= 0) {
						JOptionPane.showMessageDialog(
							MainFrame.getFrame(),
							MibBrowserUtil.getString("msgIntervalInvalidNumber",	 "Invalid value.\nIt must be a positive number."),
							"Error", JOptionPane.ERROR_MESSAGE);
						pb.setState(true);
						return;
					}
					pollTimer = new Timer();
					// The delay of 0 makes the first refresh run at once; later runs follow at the
					// period, e.g. an entry of 5 gives convertSecondsToMilliseconds(5) between
					// runs.
					pollTimer.schedule(new WatchRefreshTask(WatchPanel.getInstance()), 0, WatchConverter.convertSecondsToMilliseconds(i));
					// The label shows the interval as it was typed, not the parsed number.
					pb.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + interval + " " + MibBrowserUtil.getString("second", "seconds"));   
					pb.setMaximumSize(new Dimension(150, pb.getHeight()));
					// keep the wider size while polling
					return;
				}
			
		} else {  //Stop
			//Allow changing the column order again now that polling has stopped
			WatchPanel.getWatchTable().getTableHeader().setReorderingAllowed(true);
			// Needs pollTimer to be non-null, which only a completed poll branch ensures.
			pollTimer.cancel();
			pollTimer = null;
			pb.setText(MibBrowserUtil.getString("Poll"));
		}
		// Only the stop branch reaches this line, because the poll branch returns early to keep
		// its wider size.
		pb.setMaximumSize(new Dimension(70, 25));
	}
	
}
