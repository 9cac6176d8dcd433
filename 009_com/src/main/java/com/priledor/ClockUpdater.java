package com.priledor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Timer listener that refreshes the time, date and JVM labels of a StatusBar.
 */
class ClockUpdater implements ActionListener {

	/**
	 * Number of timer ticks; the JVM info is refreshed every tenth tick.
	 */
	long count;
	final StatusBar statusBar;

	ClockUpdater(StatusBar statusBar) {
		this.statusBar = statusBar;
		count = 0;
	}

	/**
	 * Updates the time and date labels, and periodically the JVM info.
	 *
	 * @param e the timer event, not used.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean isNotReversed = !SwingUtils.isReversed();
		// The count is incremented before the check, so the JVM info refreshes on ticks 1, 11, 21
		// and so on.
		count++;
		if (isNotReversed) {
			// Each label is updated only if it exists. Without a _jvm label, nothing more is done.
			if (statusBar._time != null)
				statusBar._time.setText(statusBar.timeFormatter.format(new Date()));
			if (statusBar._date != null)
				statusBar._date.setText(statusBar.dateFormatter.format(new Date()));
			if (statusBar._jvm == null)
				return;
			if (count % 10 != 1)
				return;
		} else {
			if (statusBar._date != null)
				statusBar._date.setText(statusBar.dateFormatter.format(new Date()));
		}
		statusBar.updateJVMInfo();
	}
}
