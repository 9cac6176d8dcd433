/*
 * Evaluates polled watch results against the previous table and sends results to clients. The
 * static _previousModel holds the last table and is seeded from WatchItemStore when the class
 * loads. saveAndCheckThreshold compares each item's status code with the same item's code in that
 * table. When an item enters an alarm state it runs the item's email, sound and trap actions; when
 * an item returns to normal it can send a rearm email. Collection runs on a CollectValuesThread
 * per request, and send pushes a table through the NetworkServer singleton.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.SmtpMailer;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.WatchItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;
import com.fenbetix.snmp.agent.SnmpErrors;
import com.fenbetix.util.Logger2;

public class WatchNotifier {

	/**
	 * Declared volatile because several threads read and replace it. When it is null there is
	 * nothing to compare against, so every item counts as changed.
	 */
	volatile static WatchItemTableModel _previousModel;

	static {
		// Reloading the stored last result lets a restart compare against earlier values, so
		// alarms that were already raised do not fire again.
		if (_previousModel == null) {
			_previousModel = WatchItemStore.doGetLastResultItem();
			if (_previousModel != null) {
				Logger2.info("Already got some results in table");
			}
		}
	}

	public WatchNotifier() {
		init();
	}

	private void init() {
		PollingThread pollingThread = new PollingThread(this);
		pollingThread.start();
	}

	public static void resetPreviousModel() {
		// Clearing the table makes the next check treat every item as changed; a collection with
		// send false is then started.
		_previousModel = null;
		WatchNotifier.collectWatchValues(false);
	}

	public static WatchItemTableModel getLatestModel() {
		return _previousModel;
	}

	public static void sendLatestModel() {
		collectWatchValues(false);
	}

	public static void send(WatchItemTableModel model) {
		NetworkServer server = NetworkServer.getInstance();
		// The model is published before the WatchResultMessage is sent to connected clients.
		server.publishWatch(model);
		WatchResultMessage message = new WatchResultMessage(model);
		server.send(message);
	}

	public static void collectWatchValues(boolean send) {
		// Each call starts a new thread and returns at once.
		CollectValuesThread collectValuesThread = new CollectValuesThread(send);
		collectValuesThread.start();
	}

	public static void saveResult(WatchItemTableModel model) {
		// The model is stored as the last result, which the static initializer reloads, and also
		// through doSaveResultItem.
		WatchItemStore.doSaveLastResultItem(model);
		WatchItemStore.doSaveResultItem(model);

	}

	public static void saveAndCheckThreshold(WatchItemTableModel model) {
		boolean isNotLegacy = Message.isNotLegacy();
		int count = model.getRowCount();
		for (int i = 0; i < count; i++) {
			WatchItem item = model.getRowObject(i);
			if (isNotLegacy) {
				if (item == null) {
					continue;
				}
			}
			// The code is read before checkIfStateChanged runs, because that method may overwrite
			// the item's stored code for a timeout.
			byte current = item.getValueStatusCode();

			boolean stateChange = checkIfStateChanged(item, current);

			// Status codes above 48 are alarm states
			if (current > 48) {

				//!It's been seen an alarm triggered from normal state, or really an alarm state
				if (isNotLegacy) {
					// Equivalent to _previousModel == null || stateChange: alarm actions run only
					// on the first check or when the code differs from the previous one.
					if (_previousModel == null || _previousModel != null && stateChange) {
						Actions actions = item.getActions();
						if (isNotLegacy) {
							if (actions == null) {
								continue;
							}
						}

						boolean notification = false;
						boolean alarmOnTimeout;

						// Any alarm code other than 50 needs alarm-on-timeout to be enabled
						if (isNotLegacy) {
							// Codes above 48 other than 50 run actions only with alarm-on-timeout
							// enabled. For example, code 51 with it disabled skips the item
							// entirely, including sound and trap.
							if (current != 50) {
								alarmOnTimeout = actions.isAlarmOnTimeout();
								if (isNotLegacy) {
									if (alarmOnTimeout) {
										notification = actions.isSendEmailOnAlarm();
									} else {
										continue;
									}
								}
							} else {
								notification = actions.isSendEmailOnAlarm();
							}
						}

						//Prepare email notification
						if (isNotLegacy) {
							if (notification) {
								sendMail(item, true, actions);
							}
						}

						//Check whether to play sound
						boolean playSound = actions.isPlaySound();
						if (isNotLegacy) {
							if (playSound) {
								VarBindTranslator.playSound();
							}

						}

						//check whether to send an internal trap
						TrapData trapData = actions.getTrapData();

						// A null trap ends the item's actions here, after the email and sound have
						// already run.
						if (isNotLegacy) {
							if (trapData == null) {
								continue;
							}
						}

						if (isNotLegacy) {
							if (trapData.isValid()) {
								trapData.sendTrap();
							}
						} else {
							trapData.sendTrap();
						}

						if (isNotLegacy) {
							continue;
						}
					}
				}

				// With the flag set, an item in an alarm state never reaches the rearm branch
				// below.
				if (isNotLegacy) {
					//As a result, the alarm actions have been executed and should skip below
					continue;
				}
			}

			// Rearm applies only when a previous table exists and the code changed to 48 or below,
			// for example from 50 to 48, which sends "Became normal again".
			if (_previousModel != null) {
				if (stateChange) {
					Actions actions = item.getActions();
					if (isNotLegacy) {
						if (actions != null) {

							//Valuse has returned to OK status
							if (actions.isSendEmailOnRearm()) {
								sendMail(item, false, actions);
								continue;
							}
						}

					}
				}
			}
		}
	}

	//Prepare email notification
	private static void sendMail(WatchItem item, boolean enterInAlarm, Actions actions) {
		// The buffer is cleared and refilled at each step, so the body grows to four lines: the
		// event, the watch name, the value and the agent IP. It is sent as plain text with a fixed
		// subject.
		StringBuffer buf = new StringBuffer();

		String eventName = enterInAlarm ? "In alarm state\n" : "Became normal again\n";
		String str = buf.append(eventName).append("Watch Name: ").append(item.getName()).toString();

		buf.setLength(0);

		str = buf.append(str).append("\nValue: ").append(getValue(item.getValueStatusCode(), item.getValue())).toString();

		buf.setLength(0);

		str = buf.append(str).append("\nAgent IP: ").append(item.getAgentIP()).toString();

		Logger2.info("To send out email to :" + actions.getEmail());

		SmtpMailer.sendMail("Watch notification", str, actions.getEmail(), null, "text/plain");
	}

	/**
	 * With Message.isLegacy() true, the diagnostic string itself is returned in place of the
	 * value.
	 */
	private static String getValue(byte valueStatusCode, String value) {
		String str = "PerformanceServer.getValue. Code:" + valueStatusCode + "; val:" + value;

		boolean isLegacy = Message.isLegacy();
		if (isLegacy)
			return str;

		Logger2.info(str);
		// Codes 48 and 50 carry the polled value itself
		switch (valueStatusCode) {
		case 48:
			return value;
		case 50:
			return value;
		case 51:
			return "Timed out";
		}

		if (valueStatusCode <= 0)
			return "Unknown error";

		int index = valueStatusCode;
		// Codes 1 to ERR_STRINGS.length map to ERR_STRINGS[code - 1]; for example, code 2 gives
		// ERR_STRINGS[1].
		if (index <= SnmpErrors.ERR_STRINGS.length)
			return SnmpErrors.ERR_STRINGS[valueStatusCode - 1];

		return "Unknown error";
	}

	/**
	 * Returns true when there is no previous table, when no previous row has the item's ID, when
	 * the code differs from the previous one, or when the flag is off, because the loop then never
	 * returns.
	 */
	private static boolean checkIfStateChanged(WatchItem item, byte valueStatusCode) {

		boolean isNotLegacy = Message.isNotLegacy();
		if (_previousModel == null)
			return true;

		int id = item.getID();
		WatchItemTableModel model = _previousModel;
		int count = model.getRowCount();

		boolean checkTimeout = false;

		Actions a = item.getActions();
		if (isNotLegacy) {
			if (a != null) {
				checkTimeout = item.getActions().isAlarmOnTimeout();
				// A timeout (51) without alarm-on-timeout keeps the previous status
				if (!checkTimeout && valueStatusCode == 51) {
					checkTimeout = true;
				} else {
					checkTimeout = false;
				}
			}

		}

		for (int i = 0; i < count; i++) {
			WatchItem item2 = model.getRowObject(i);

			if (isNotLegacy) {
				if (item2 == null) {
					continue;
				}

				int watchID = item2.getID();

				if (watchID != id)
					continue;

				byte currentValue = item2.getValueStatusCode();

				if (checkTimeout) {
					item.setValueStatusCode(currentValue);
					return false;
				}

				if (currentValue != valueStatusCode)
					return true;

				return false;
			}

		}

		return true;
	}
}
