/*
 * Keeps the latest watch results, compares each row with the previous run and raises alarm and
 * rearm actions. The static _previousModel starts from the last saved result, and the
 * package-private a, b and c check thresholds, save a model and replace the stored model.
 * saveAndCheckThreshold uses checkIfStateChanged to match rows by ID against _previousModel. It
 * then runs mail, sound and trap actions for rows in alarm, and sends a rearm mail for rows back
 * at zero or below. collectWatchValues starts a cb thread, and send hands a t wrapping the model
 * to NetworkServer.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.hk;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.ac;
import com.fenbetix.app.mibbrowser.monitor.rc;
import com.fenbetix.app.mibbrowser.ni;
import com.fenbetix.c.a.jc;
import com.fenbetix.util.Logger2;

public class y {

	private static rc _previousModel;

    static {
		// Class loading seeds the stored model from the last saved result, so the first check
		// after a restart compares against it rather than treating every row as changed.
		if (_previousModel == null) {
            _previousModel = com.fenbetix.app.mibbrowser.monitor.x.doGetLastResultItem();
            if (_previousModel != null) {
                    Logger2.info("Already got some results in table");
            }
        }
    }

	public y() {
        init();
    }

	private void init() {
		new bb(this).start();
    }
	
	public static void resetPreviousModel() {
		_previousModel = null;
		// With the model cleared, checkIfStateChanged reports every row of the next check as
		// changed.
		collectWatchValues(false);
    }

	public static void sendLatestModel() {
        boolean b = f.z;
        // With f.z unset, a missing model starts a collection instead of sending; otherwise the
        // stored model is sent.
        rc model = _previousModel;
		if (!b) {
            if (model == null) {
				collectWatchValues(false);
                return;
            }
            model = _previousModel;
        }
		send(model);
		if (!b) return;
		collectWatchValues(false);
    }

	public static void send(rc model) {
		NetworkServer.getInstance().send(new t(model));
    }

	public static void collectWatchValues(boolean update) {
		new cb(update).start();
    }

	private static void saveResult(rc model) {
		// The last-result copy is what the static block reads back at the next class load.
		com.fenbetix.app.mibbrowser.monitor.x.doSaveLastResultItem(model);
		com.fenbetix.app.mibbrowser.monitor.x.doSaveResultItem(model);
    }

	private static void saveAndCheckThreshold(rc model) {
        boolean b = f.z;
		int rowCount = model.getRowCount();

		int i = 0;
		while (i < rowCount) {
			ac rowObject = model.getRowObject(i);
            ac row = rowObject;
			nextRow: {
				if (!b) {
                    // The loop has no increment of its own, so i is advanced before every labelled
                    // break.
                    if (row == null) {
                        i++;
						break nextRow;
                    }
                    row = rowObject;
                }

				byte valueStatusCode = row.getValueStatusCode();
				// Called before any action because it may overwrite the row's status with the
				// previous one; valueStatusCode keeps the value read before that.
				boolean stateChanged = checkIfStateChanged(rowObject, valueStatusCode);

				if (valueStatusCode > 0) {
                    rc previous = _previousModel;
                    // without earlier results the alarm actions always run
					checkPrevious: {
					if (!b) {
                    if (previous == null) {
                    	break checkPrevious;
                    }
                    previous = _previousModel;
					}
					if (previous == null || !stateChanged) {
                        i++;
                        break nextRow;
                    }
					}

					Actions actions = rowObject.getActions();
					runActions: {
					if (actions != null) {
                        // Code 50 always goes on to the actions; any other positive code, such as
                        // 51, needs isAlarmOnTimeout, otherwise nothing runs for the row.
                        int n = valueStatusCode;
                        if (!b) {
                        if (n != 50) {
                            n = actions.isAlarmOnTimeout() ? 1 : 0;
							if (n == 0) break runActions;
                            n = actions.isSendEmailOnAlarm() ? 1 : 0;
                        } else {
							n = actions.isSendEmailOnAlarm() ? 1 : 0;
                        }
                        }

						Actions current = actions;
                        if (!b) {
                        if (n != 0) {
							sendMail(rowObject, true, actions);
                        }
							current = actions;
                        if (!b) {
							n = actions.isPlaySound() ? 1 : 0;
                        }
                        }

						if (n != 0) {
							hk.playSound();
                        }

						TrapData trapData = current.getTrapData();
						TrapData trap = trapData;
                        if (!b) {
                        if (trap == null) break runActions;
							trap = trapData;
                        }
                        if (!b) {
							if (trap.isValid()) {
								trapData.sendTrap();
                            }
                        } else {
							trap.sendTrap();
                        }
                    }
					}
					if (!b) {
                        i++;
                        break nextRow;
					}
				}

				// Only codes of zero or below reach here; for example code 50 last run and 0 now
				// sends the rearm mail.
				if (_previousModel != null && stateChanged) {
					Actions actions = rowObject.getActions();
					if (!b) {
					if (actions != null && actions.isSendEmailOnRearm()) {
						sendMail(rowObject, false, actions);
                    }

                    i++;
					}
                } else {
                    i++;
                }
            }
				if (b) break;
        }
    }

	private static void sendMail(ac row, boolean alarm, Actions actions) {
        String message = alarm ? "In alarm state\n" : "Became normal again\n";
        
        message += "Watch Name: " + row.getName();
        
        message += "\nValue: " + getValue(row.getValueStatusCode(), row.getValue());
        
        message += "\nAgent IP: " + row.getAgentIP();
        
		Logger2.info("To send out email to :" + actions.getEmail());
		ni.sendMail("Watch notification", message, actions.getEmail(), null, "text/plain");
    }

	/**
	 * Returns the value for code 0 or 50, "Timed out" for 51 and "Unknown error" for negative
	 * codes or codes past the table. Codes 1 to ERR_STRINGS.length index the table from zero, so
	 * code 3 gives ERR_STRINGS[2].
	 */
	private static String getValue(byte valueStatusCode, String value) {
        boolean b = f.z;
        String value2 = "PerformanceServer.getValue. Code:" + valueStatusCode + "; val:" + value;
		if (!b) {
			Logger2.info(value2);
            if (valueStatusCode != 0) {
                byte b2 = valueStatusCode;
                if (!b) {
                if (b2 == 50) {
					return value;
                }
                b2 = valueStatusCode;
                if (!b) {
                if (b2 == 51) {
					return "Timed out";
                }
                b2 = valueStatusCode;
                if (!b) {
                if (b2 <= 0) {
					return "Unknown error";
                }
                b2 = valueStatusCode;
                }
                }
                }
                if (b2 <= jc.ERR_STRINGS.length) {
					return jc.ERR_STRINGS[valueStatusCode - 1];
                }
				return "Unknown error";
            }
            value2 = value;
        }
        return value2;
    }

	private static boolean checkIfStateChanged(ac row, byte valueStatusCode) {
        boolean b = f.z;
		if (_previousModel == null) {
			return true;
        }

		int id = row.getID();

		rc model = _previousModel;
		int rowCount = model.getRowCount();
		boolean check = false;

		Actions actions = row.getActions();
		boolean alarmOnTimeout = false;
        if (!b) {
        if (actions != null) {
			actions = row.getActions();
			alarmOnTimeout = actions.isAlarmOnTimeout();
        	if (!b) {
        // check marks a timeout, code 51, on a row whose actions do not alarm on timeout.
        if (!alarmOnTimeout && valueStatusCode == 51) {
			check = true;
        }
        	}
        }
        }

        int i = 0;
		while (i < rowCount) {
			ac rowObject = model.getRowObject(i);
			// Runs at most once per row: a null row or another ID moves on to the next row, while
			// a matching ID decides the result.
			while (true) {
                if (!b) {
                    if (rowObject == null)
						break;
                }

				int id2 = rowObject.getID();
				if (!b) {
                if (id2 != id)
					break;
                id2 = rowObject.getValueStatusCode();
				}

                int n = id2;
                if (!b) {
				if (check) {
					// Example: previous status 0, current 51 with check set; the row is rewritten
					// to 0 and false is returned, so no alarm runs.
					row.setValueStatusCode((byte) id2);
					return false;
                }
                n = id2;
                }

                if (!b) {
				if (n != valueStatusCode) {
					return true;
                }
                n = 0;
                }

				return n != 0;
            }
            i++;
				if (b) break;
        }
		// A row whose ID is absent from the previous model counts as changed.
		return true;
    }


	static void a(rc model) {
		saveAndCheckThreshold(model);
    }

	static void b(rc model) {
		saveResult(model);
    }

	static rc c(rc model) {
		// Must run after a for the same result, since checkIfStateChanged compares against the
		// model stored here.
		_previousModel = model;
		return model;
    }
}
