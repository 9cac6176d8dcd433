package com.fenbetix.server;

import com.fenbetix.snmp.base.SnmpErrors;
import com.fenbetix.app.mibbrowser.MailHelper;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.MonitorConfigUtil;
import com.fenbetix.app.mibbrowser.monitor.WatchItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemResult;
import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;
import com.fenbetix.app.mibbrowser.monitor.WatchTableOps;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;

public class WatchManager {
	private static WatchItemTableModel lastModel;

	static {
		if (lastModel == null) {
			lastModel = MonitorConfigUtil.doGetLastResultItem();
			if (lastModel != null)
				Logger2.info("Already got some results in table");
		}
	}

	public WatchManager() {
		startThread();
	}

	private void startThread() {
		new WatchPollerThread(this).start();
	}

	public static void sendLastestModel() {
		boolean flag = Message.controlFlag;
		WatchItemTableModel tosend = lastModel;
		if (!flag) {
			if (tosend == null) {
				WatchManager.collectWatchValues(false);
				return;
			}
			tosend = WatchManager.lastModel;
		}
		WatchManager.send(tosend);
		if (!flag) return; WatchManager.collectWatchValues(false);
	}

	public static void send(WatchItemTableModel tosend) {
		NetworkServer.getInstance().send(new WatchTableMessage(tosend));
	}

	public static void collectWatchValues(boolean alarm) {
		ArrayList list = MonitorConfigUtil.doGetWatchItems();
		int size = list.size();
		if (size == 0) return;
		WatchItemTableModel model = WatchTableOps.getNewSnmpTableModel((WatchItem[]) list.toArray(new WatchItem[size]));
		WatchManager.send(model);
		if (!Message.controlFlag) {
			if (alarm) {
				checkAlarms(model);
				saveResults(model);
			}
			lastModel = model;
		}
	}

	private static void saveResults(WatchItemTableModel model) {
		MonitorConfigUtil.doSaveLastResultItem(model);
		MonitorConfigUtil.doSaveResultItem(model);
	}

	private static void checkAlarms(WatchItemTableModel model) {
		boolean flag = Message.controlFlag;
		int count = model.getRowCount();
		for (int i = 0; i < count; i++) {
			WatchItemResult item = model.getRowObject(i);
			byte code = item.getValueStatusCode();
			boolean changed = hasStatusChanged(item.getID(), code);
			if (code > 0) {
				if (((!flag) && (lastModel == null)) || ((lastModel != null) && (changed))) {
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
			if ((lastModel != null) && (changed)) {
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

	private static void sendAlarmEmail(WatchItemResult item, boolean alarm, Actions actions) {
		String st = (alarm ? "In alarm state\n" : "Became normal again\n");
		st = st + "Watch Name:" + item.getName();
		st = st + "\nValue:" + describeStatus(item.getValueStatusCode(), item.getValue());
		MailHelper.sendMail("Watch notification", st, actions.getEmail(), null, "text/plain");
	}

	// status 0 means a value is present; positive codes index the error strings
	private static String describeStatus(byte status, String val) {
		boolean flag = Message.controlFlag;
		if (!flag) {
			if (status == 0) return val;
			if (status == 51) return "Timed out";
			if (status == 52) return "Couldn't connect to the SNMP agent";
			if (status <= 0) return "Unknown error";
		} else if (status == 51) {
			return "Couldn't connect to the SNMP agent";
		}
		if (status <= SnmpErrors.ERR_STRINGS.length) return SnmpErrors.ERR_STRINGS[status - 1];
		return "Unknown error";
	}

	private static boolean hasStatusChanged(int id, byte statusCode) {
		boolean flag = Message.controlFlag;
		WatchItemTableModel model = lastModel;
		if ((!flag) && (model == null)) {
			return true;
		}
		model = lastModel;
		int count = model.getRowCount();

		for (int i = 0; i < count; i++) {
			WatchItemResult item = model.getRowObject(i);
			if (flag)
				break;
			if (item.getID() == id) {
				byte status = item.getValueStatusCode();
				// every positive code counts as the same alarm state
				if (statusCode > 0) statusCode = 1;
				if (status > 0) status = 1;
				return status != statusCode;
			}
		}
		return true;
	}
}
