/*
 * Polls the stored watch items, sends each new result table to clients, and when
 * Message.getConfigValue() is non-null keeps the latest table as a baseline. Threshold checks
 * compare each row's status with that baseline to decide whether to send alarm or rearm emails.
 * Constructing a WatchManager starts a poller thread. _previousModel is static state read by
 * sendLastestModel, saveAndCheckThreshold and hasStatusChanged.
 */
package com.fenbetix.server;

import com.fenbetix.snmp.agent.SnmpErrors;
import com.fenbetix.app.mibbrowser.SmtpMailSender;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.MonitorRecord;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchTableHelper;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;

public class WatchManager {
	/**
	 * Baseline from the last kept collection, loaded from the store when the class initializes;
	 * while it is null and a config value exists, every row counts as changed.
	 */
	static WatchTableModel _previousModel;

	static {
		if (_previousModel == null) {
			_previousModel = WatchItemStore.doGetLastResultItem();
			if (_previousModel != null)
				Logger2.info("Already got some results in table");
		}
	}

	public WatchManager() {
		startThread();
	}

	private void startThread() {
		new WatchPollerThread(this).start();
	}

	/**
	 * With a config value, the collection below stores its table as the new baseline.
	 */
	public static void resetPreviousModel() {
		_previousModel = null;
		// the next collection becomes the baseline
		collectWatchValues(false);
	}

	public static void sendLastestModel() {
		// flag is true when no config value is set.
		boolean flag = (Message.getConfigValue() == null);
		WatchTableModel tosend = _previousModel;
		if (!flag) {
			// With a config value but no baseline, a fresh collection is both sent and kept
			// instead.
			if (tosend == null) {
				WatchManager.collectWatchValues(false);
				return;
			}
			tosend = WatchManager._previousModel;
		}
		// With no config value, the stored table, possibly null, is sent first and a fresh one
		// follows.
		WatchManager.send(tosend);
		if (!flag) return; WatchManager.collectWatchValues(false);
	}

	public static void send(WatchTableModel tosend) {
		NetworkServer.getInstance().send(new WatchTableMessage(tosend));
	}

	public static void collectWatchValues(boolean alarm) {
		ArrayList list = WatchItemStore.doGetWatchItems();
		int size = list.size();
		// With no watch items nothing is sent and the baseline stays as it is.
		if (size == 0) return;
		WatchTableModel model = WatchTableHelper.getNewSnmpTableModel((MonitorItem[]) list.toArray(new MonitorItem[size]));
		WatchManager.send(model);
		if (Message.getConfigValue() != null) {
			if (alarm) {
				// Thresholds are checked before _previousModel is replaced, because
				// hasStatusChanged must compare against the old table.
				saveAndCheckThreshold(model);
				saveResult(model);
			}
			_previousModel = model;
		}
	}

	public static void saveResult(WatchTableModel model) {
		WatchItemStore.doSaveLastResultItem(model);
		WatchItemStore.doSaveResultItem(model);
	}

	public static void saveAndCheckThreshold(WatchTableModel model) {
		// Status codes above 48 count as alarms. With a config value, each alarm row mails when
		// there is no baseline or its state changed, and each normal row that changed mails a
		// rearm notice. Without one, the method returns after the first row.
		boolean flag = (Message.getConfigValue() == null);
		int count = model.getRowCount();
		for (int i = 0; i < count; i++) {
			MonitorRecord item = model.getRowObject(i);
			byte code = item.getValueStatusCode();
			boolean changed = hasStatusChanged(item.getID(), code);
			if (code > 48) {
				// For example, a row at 50 whose baseline row was 48 is changed, so an alarm email
				// goes out if the actions ask for one.
				if (((!flag) && (_previousModel == null)) || ((_previousModel != null) && (changed))) {
					Actions actions = item.getActions();
					if (actions.isSendEmailOnAlarm()) {
						sendAlarmEmail(item, true, actions);
					}
					if (!flag) {
						continue;
					}
				} else {
					if (flag) {
						return;
					}
					continue;
				}
			}
			if ((_previousModel != null) && (changed)) {
				Actions actions = item.getActions();
				if (flag) {
					return;
				}
				if (actions.isSendEmailOnRearm()) {
					sendAlarmEmail(item, false, actions);
				}
			}
			if (flag) {
				return;
			}
		}
	}

	private static void sendAlarmEmail(MonitorRecord item, boolean alarm, Actions actions) {
		// The body gives the state, the watch name and describeStatus's text for the code.
		String st = (alarm ? "In alarm state\n" : "Became normal again\n");
		st = st + "Watch Name:" + item.getName();
		st = st + "\nValue:" + describeStatus(item.getValueStatusCode(), item.getValue());
		SmtpMailSender.sendMail("Watch notification", st, actions.getEmail(), null, "text/plain");
	}

	// 48 (normal) and 50 (threshold alarm) carry the polled value; other codes index the error strings
	private static String describeStatus(byte status, String val) {
		boolean flag = (Message.getConfigValue() == null);
		if (!flag) {
			// With a config value, 51 and 52 have their own texts, and codes of zero or below give
			// "Unknown error" before any array lookup.
			if (status == 48 || status == 50) return val;
			if (status == 51) return "Timed out";
			if (status == 52) return "Couldn't connect to the SNMP agent";
			if (status <= 0) return "Unknown error";
		} else if (status == 51) {
			return "Couldn't connect to the SNMP agent";
		}
		// Other codes are 1-based indexes into ERR_STRINGS, so code 3 gives ERR_STRINGS[2]; codes
		// past the array end give "Unknown error".
		if (status <= SnmpErrors.ERR_STRINGS.length) return SnmpErrors.ERR_STRINGS[status - 1];
		return "Unknown error";
	}

	private static boolean hasStatusChanged(int id, byte statusCode) {
		boolean flag = (Message.getConfigValue() == null);
		WatchTableModel model = _previousModel;
		// With a config value and no baseline, every row counts as changed.
		if ((!flag) && (model == null)) {
			return true;
		}
		model = _previousModel;
		int count = model.getRowCount();

		for (int i = 0; i < count; i++) {
			MonitorRecord item = model.getRowObject(i);
			if (flag)
				break;
			if (item.getID() == id) {
				byte status = item.getValueStatusCode();
				// every code above 48 counts as the same alarm state
				if (statusCode > 48) statusCode = 1;
				if (status > 48) status = 1;
				return status != statusCode;
			}
		}
		// An ID absent from the baseline counts as changed; without a config value the loop breaks
		// at once, so this is also the result.
		return true;
	}
}
