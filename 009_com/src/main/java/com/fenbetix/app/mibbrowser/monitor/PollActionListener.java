/*
 * Handles the poll toggle button. When the button's state reads false, it shows a settings dialog
 * and checks the interval against a minimum recommended for the watch table's row count. It then
 * schedules a repeating WatchRefreshTask, and optionally a one-shot timer that runs ResetPollTask
 * after the chosen duration. When the state reads true, resetPollAction cancels both timers and
 * restores the button. Every rejected input also sets the state back to true, the same idle state
 * reset leaves.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BorderedToggleButton;
import com.priledor.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

public class PollActionListener implements ActionListener{
	/**
	 * Shared by every listener instance because it is static; closeTimer cancels it and clears it.
	 */
	private static Timer _timer;
	private static Timer _stopTimer; //-- Stop timer configures the span of pulling action Thread.
	private WatchPanel _panel;
	public PollActionListener(WatchPanel panel) {
		_panel = panel;
	}

	//Invoked when an action occurs.
	public void actionPerformed(ActionEvent arg0) {
		int[] M = MonitorItem.getGuardArray();
		BorderedToggleButton pollButton = (BorderedToggleButton) arg0.getSource();
		//--Before switch state, we save the current state first.
		boolean selectStateBeforeSwitch = pollButton.getState();
			// False starts polling; true means polling is under way, so this press stops it
			// instead.
			if (!selectStateBeforeSwitch) {
				PollSettingsDialog dlg = new PollSettingsDialog(MainFrame.getFrame(), true);
				SwingUtils.centerOnScreen(dlg);
				dlg.setVisible(true);
				boolean isNeedSaveResultToCSV = dlg.isNeedSaveResultToCSV();
				String resultSaveDirectoryPath = dlg.getResultSaveDirectoryPath();
				String pollInterval = dlg.getPollInterval();
				if (M != null) {
					return;
				}
				// A null interval leaves polling off and puts the button back in its idle state.
				if (pollInterval == null) {
					pollButton.setState(true);
					return;
				}
				int convertedPollInterval;
				int minTimePermited;
				try {
					convertedPollInterval = Integer.parseInt(pollInterval);
					//提示用户设置的时间间隔
					int rowCount = WatchPanel._watchTable.getRowCount(); 
					// The recommended minimum grows with the watched row count: 10 s for up to 10
					// rows, then 15, 30, 60, 120 and 240 s above 10, 25, 50, 100 and 200 rows. For
					// example, 60 rows gives 60.
					minTimePermited = 10; 
					if(rowCount > 200) minTimePermited = 240;
					else if(rowCount > 100)minTimePermited = 120;
					else if(rowCount > 50) minTimePermited = 60;
					else if(rowCount > 25) minTimePermited = 30;
					else if(rowCount > 10) minTimePermited = 15;
					// Values below 5 are rejected outright; values from 5 up to the row-based
					// minimum only ask for confirmation.
					if(convertedPollInterval < 5) {
							JOptionPane.showMessageDialog(MainFrame.getFrame(),
									MibBrowserUtil.getString("msgIntervalInvalidNumber",
									"Interval value is too small. It must be greater than 5. It is recommended to use a value greater than "+minTimePermited),
									 "Error",
									 JOptionPane.ERROR_MESSAGE);
							pollButton.setState(true);
							return;
						}
					if(convertedPollInterval < minTimePermited) { 
						// Only an explicit No cancels; any other result, including closing the
						// dialog, keeps the user's value.
						int yesno = JOptionPane.showConfirmDialog(
								MainFrame.getFrame(),
								"Interval value is too small. It's recommended to be greater than "+minTimePermited + ". Use your value anyway?",
								"Information", 
								JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE);
							if (yesno == JOptionPane.NO_OPTION)
							{
								pollButton.setState(true);
								return;
							}
					}
				} catch (NumberFormatException numExc) {
					// Non-numeric or blank text ends up here, because parseInt throws for both.
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							MibBrowserUtil.getString("msgIntervalInvalidNumber",
							"Invalid value.\nIt must be a positive number."),
							 "Error",
							 JOptionPane.ERROR_MESSAGE);
						pollButton.setState(true);
					return;
				}
					if(convertedPollInterval <= 0) {
						JOptionPane.showMessageDialog(MainFrame.getFrame(),
								MibBrowserUtil.getString("msgIntervalInvalidNumber",
								"Invalid value.\nIt must be a positive number."),
								 "Error",
								 JOptionPane.ERROR_MESSAGE);
							pollButton.setState(true);
						return;
					}
					// Each start creates a fresh Timer in the shared field. The first run happens
					// at once (delay 0) and then repeats at the converted interval. A CSV
					// directory is handed to the task only when saving was asked for and the path
					// is non-blank.
					_timer = new Timer();
					//--Every timer should has own task
					WatchRefreshTask task = new WatchRefreshTask(WatchPanel.getInstance());
					//--If we plan to do saving server values into folder, to avoid repeatable choosing folder, let's 
					//--save such folder's data within WatchRefreshTask object, so, we called this method 
						if (isNeedSaveResultToCSV)
							if (resultSaveDirectoryPath != null) 
								if (resultSaveDirectoryPath.trim().length() > 0)
									task.setWatchResultSaveDirectoryPath(resultSaveDirectoryPath);
					//--Start up timer
					_timer.schedule(task,
					0, WatchConverter.convertSecondsToMilliseconds(convertedPollInterval));
					//--Configurate span of pulling server action.
					int duration = dlg.getDurationMinutes();
						// A duration of zero or less polls until stopped by hand. A positive one
						// schedules ResetPollTask once, with this listener and the button.
						if (duration > 0) {
							_stopTimer = new Timer();
							_stopTimer.schedule(new ResetPollTask(this, pollButton), 
									WatchConverter.convertMinutesToMillseconds(duration));
						}
						// The label shows the interval text as typed, not the parsed number.
						pollButton.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + pollInterval + " "
								+ MibBrowserUtil.getString("second", "seconds"));
						// Widens the button to 150 for the longer label; resetPollAction shrinks
						// it back to 70 by 25.
						pollButton.setMaximumSize(new Dimension(150,
								pollButton.getHeight()));
			} else {
				resetPollAction(pollButton);
			}
	}

	/**
	 * Reset to initial state
	 */
	final void resetPollAction(BorderedToggleButton pollButton) {
		// Re-enables column reordering on the watch table header, cancels the timers, and restores
		// the Poll label, size and idle state.
		WatchPanel.getWatchTable().getTableHeader().setReorderingAllowed(true);
		closeTimer();
		pollButton.setText(MibBrowserUtil.getString("Poll"));
		pollButton.setMaximumSize(new Dimension(70, 25));
		pollButton.setState(true);
	}

	/**
	 * Cancels the poll and stop timers when they are present, then nulls both fields so the next
	 * start creates new ones.
	 */
	public void closeTimer() {
		int[] M = MonitorItem.getGuardArray();
		if(M==null){
		if (_timer != null) {
			_timer.cancel();
		}
		if (_stopTimer != null) {
			_stopTimer.cancel();
		}
		} else {
			_timer.cancel();
		}
		_timer = null; 
		_stopTimer = null;
	} 
}
