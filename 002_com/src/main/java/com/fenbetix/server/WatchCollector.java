/*
 * Collects watch values on worker threads, sends each new table to the network server, and on
 * archiving rounds raises or clears alarms before saving. The static lastModel is the shared
 * baseline: loaded from the store when the class initializes, read by checkTransition, and
 * replaced by WatchValueThread at the end of each round, so alarms are handled before
 * setLastModel. Constructing an instance starts the endless polling loop, and rounds may overlap
 * because each runs on its own thread.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.SmtpMailSender;
import com.fenbetix.app.mibbrowser.SoundPlayer;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.WatchDataStore;
import com.fenbetix.app.mibbrowser.monitor.WatchRow;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.core.snmp.SnmpErrors;
import com.fenbetix.util.Logger2;

/*
 * Collector is responsible for collecting data from remote agents, handling
 * possible alarms and archiving data
 */
public class WatchCollector {
	/**
	 * Previous round's table; null means no baseline, so each erroring row raises its alarm and no
	 * rearm mail is sent.
	 */
	private static WatchTableModel lastModel = null;

	/*
	 * Start from the last saved results, if there are any
	 */
	static {
		if (lastModel == null) {
			// With a restored baseline, the first round after start-up reacts only to rows whose
			// status changed.
			lastModel = WatchDataStore.doGetLastResultItem();
			if (lastModel != null) {
				Logger2.info("Already got some results in table");
			}
		}
	}

	public WatchCollector() {
		startPolling();
	}

	private void startPolling() {
		PollThread pt = new PollThread(this);
		pt.start();
	}

	/*
	 * We should clear previous values and re-do the pollings
	 */
	public static void resetPreviousModel() {
		lastModel = null;
		// Non-archiving round: the fresh table is sent and becomes the baseline, with no alarm
		// handling or saving.
		collectWatchValues(false);
	}
	/*
	 * If we have got any results, then send it to front-end. Else we should
	 * collect watch values.
	 */
	public static void sendLatestModel() {		
		if (lastModel == null) {
			// Nothing cached: the round started here sends its table once collected.
			collectWatchValues(false);
			return;
		} else {
			send(lastModel);
		}
	}

	public static void send(WatchTableModel model) {
		ModelMessage message = new ModelMessage(model);
		NetworkServer.getInstance().send(message);
	}

	public static void collectWatchValues(boolean archive) {
		WatchValueThread wt = new WatchValueThread(archive);
		wt.start();
	}

	/*
	 * Archive the received values
	 */
	private static void saveResults(WatchTableModel model) {
		WatchDataStore.doSaveLastResultItem(model);
		WatchDataStore.doSaveResultItem(model);
	}

	/*
	 * Handle alarms and inform related persons 
	 */
	private static void processAlarmStates(WatchTableModel model) {		
		for (int i = 0, cnt = model.getRowCount(); i < cnt; i++) {
			WatchRow row = model.getRowObject(i);
			if (row == null) {
				continue;
			}
			byte code = row.getValueStatusCode();
			// Called before the branch because it may rewrite the row's code; the local code keeps
			// the new value, so a suppressed timeout (51 after 0) enters the first branch with
			// stateChanged false and fires nothing.
			boolean stateChanged = checkTransition(row, code);			
			if (code > 0) {				
				if (lastModel == null || stateChanged) {
					Actions actions = row.getActions();						
					// Status 50 always raises the alarm, other errors only when alarms on timeout are enabled
					if (actions != null && (code == 50 || actions.isAlarmOnTimeout())) {
						// The flag is passed as true, marking the mail as an alarm.
						boolean alarmFired = actions.isSendEmailOnAlarm();
						if (alarmFired) {
							sendNotificationEmail(row, alarmFired, actions);
						}
						alarmFired = actions.isPlaySound();
						if (alarmFired) {
							SoundPlayer.playSound();
						}
						TrapData trapData = actions.getTrapData();
						if (trapData != null) {
							trapData.sendTrap();
						}
					}
				}			
			} else {	
				// Rearm needs a baseline and a real change, e.g. previous 50, now 0.
				if (lastModel != null && stateChanged) {
					Actions actions = row.getActions();
					if (actions != null && actions.isSendEmailOnRearm()) {
						sendNotificationEmail(row, false, actions);
					}
				}				
			}
		}
	}

	private static void sendNotificationEmail(WatchRow row, boolean isInAlarm, Actions actions) {
		String s = isInAlarm ? "In alarm state\n" : "Became normal again\n";
		s += "Watch Name: " + row.getName();
		s += "\nValue: " + formatValue(row.getValueStatusCode(), row.getValue());
		s += "\nAgent IP: " + row.getAgentIP();
		Logger2.info("To send out email to :" + actions.getEmail());
		SmtpMailSender.sendMail("Watch notification", s,
			actions.getEmail(), null, "text/plain");
	}

	private static String formatValue(byte code, String val) {
		String val0 = val;
		Logger2.info("PerformanceServer.getValue. Code:" + code + "; val:" + val);
		// Codes 0 and 50 keep the raw value; 51 reads as timed out; 1 up to ERR_STRINGS.length
		// index from zero, so code 2 maps to ERR_STRINGS[1].
		if (code != 0 && code != 50) {
			if (code == 51) {
				val0 = "Timed out";
			}
			else if (code <= 0 || code > SnmpErrors.ERR_STRINGS.length) {
				val0 = "Unknown error";
			} else {
				val0 = SnmpErrors.ERR_STRINGS[code - 1];
			}
		}
		return val0;
	}

	private static boolean checkTransition(WatchRow row, byte code) {
		if (lastModel == null) {
			return true;
		}
		// Only a 51 on a row that does not alarm on timeout is suppressed.
		boolean treatTimeoutAsNormal = row.getActions() == null ? false
			: (!row.getActions().isAlarmOnTimeout() && code == 51);
		int rowID = row.getID();
		boolean treatTimeoutAsNormal2 = treatTimeoutAsNormal;
		WatchTableModel model = lastModel;
		for (int i = 0, cnt = model.getRowCount(); i < cnt; i++) {
			WatchRow prevRow = model.getRowObject(i);
			if (prevRow == null) {
				continue;
			}
			if (prevRow.getID() == rowID) {
				byte prevCode = prevRow.getValueStatusCode();
				// The model was already sent, so only the saved copy and the next baseline carry
				// the restored code.
				if (treatTimeoutAsNormal2) {
					// Keep the previous status, so the timeout is not seen as a change
					row.setValueStatusCode(prevCode);
					return false;
				}
				return prevCode != code;
			}
		}
		// A row with no match by ID, such as a newly added watch, counts as changed.
		return true;
	}

	static void handleAlarms(WatchTableModel model) {
		processAlarmStates(model);
	}

	static void persistResults(WatchTableModel model) {
		saveResults(model);
	}

	static WatchTableModel setLastModel(WatchTableModel model) {
		lastModel = model;
		return model;
	}
}
