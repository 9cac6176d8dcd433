/*
 * Queries SNMP agents for watched OIDs and fills an rc table with one ac row per returned value,
 * each rated against the watch's threshold and condition. getNewSnmpTableModel and
 * getSnmpTableModel clear the table, run one wb task per watched OID on a pooled executor, and
 * block until all have finished. addRow opens a session, issues a get, get-next or subtree
 * request, and adds rows through createWatchTableObject, or one fallback row on failure. The
 * static _watchValuesTable and _lastPlayTime are shared by all rows to decide when an alert sound
 * plays. The remove methods ask the user before deleting Get Subtree rows.
 */
package com.fenbetix.app.mibbrowser.monitor;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.dj;
import com.fenbetix.app.mibbrowser.hk;
import com.fenbetix.c.a.je;
import com.fenbetix.c.a.md;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.zd;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class vb
		implements Serializable {
	/**
	 * A null table returns at once, without querying anything.
	 */
	private static void getSnmpTableModel(rc table, y[] oids) {
		if (table == null) {
			return;
		}
		// Old rows are cleared first because the tasks only append rows to the table.
		table.clearData();

		// The pool runs up to 20 tasks at a time, so a long watch list is queried concurrently,
		// not one OID after another.
		PooledExecutor executor = new PooledExecutor(20);
		for (int i = 0; i < oids.length; i++) {
			y oid = oids[i];
			try {
				// If queueing is interrupted, that watch is logged and skipped, and the remaining
				// watches are still queued.
				executor.execute(new wb(table, oid));
			} catch (InterruptedException ex) {
				Logger2.error(ex);
			}
		}
		// Queued tasks are allowed to finish. The wait below blocks the caller until every task is
		// done, so the table is complete on return. Errors during the wait are ignored.
		executor.shutdownAfterProcessingCurrentlyQueuedTasks();
		try {
			executor.awaitTerminationAfterShutdown();
		} catch (Exception ex) {
		}
	}

	public static rc getNewSnmpTableModel(y[] oids) {
		rc table = new rc();
		getSnmpTableModel(table, oids);
		return table;
	}

	public static void removeRowByID(rc table, int id) {
		if (table == null) {
			return;
		}
		table.removeRowByID(id);
	}

	/**
	 * The ids index into the watch item list. Dialogs are grouped by parent OID across consecutive
	 * ids. For example, rows with parents A, A, B raise two dialogs. Declining any dialog returns
	 * null, and nothing is removed.
	 */
	public static int[] removeMultiRow(rc table, int[] ids) {
		if (table == null) {
			return null;
		}

		String parentOid = null;
		for (int i = 0; i < ids.length; i++) {
			ac watch = (ac) table.getWatchItemList().get(ids[i]);
			if ("Get Subtree".equalsIgnoreCase(watch.getOperation())) {
				// Ask only once for consecutive nodes of the same Get-Subtree watch
				if ((parentOid == null) || (!parentOid.equals(watch.getParentOID()))) {
					String msg = "This node (" + watch.getParentOID() + ") is part of Get-Subtree watch. Do you really want to remove all other related Get-Subtree nodes?";
					int retMsg = JOptionPane.showConfirmDialog(qc.getInstance(), msg,
							MibBrowserUtil.getString("Confirmation"), 0);
					// Option 0 is the "Yes" answer. "No" or closing the dialog both cancel the
					// removal.
					if (0 != retMsg) {
						return null;
					}
					parentOid = watch.getParentOID();
				}
			}
		}
		return table.removeMultiRow(ids);
	}

	/**
	 * Returns -1 both for a null table and when the user declines. Otherwise it returns
	 * rc.removeRow's result.
	 */
	public static int removeRow(rc table, int row) {
		if (table == null) {
			return -1;
		}
		ac watch = (ac) table.getWatchItemList().get(row);

		if ("Get Subtree".equalsIgnoreCase(watch.getOperation())) {
			int retMsg = JOptionPane.showConfirmDialog(qc.getInstance(), "This node is part of a Get-Subtree operation. Do you really want to remove all the related subtree nodes?",
					MibBrowserUtil.getString("Confirmation"), 0);
			if (0 != retMsg) {
				return -1;
			}
		}
		return table.removeRow(row);
	}

	/**
	 * A null typeStr marks a watch for which no value was read. Such a row is always rated
	 * abnormal (50).
	 */
	private static ac createWatchTableObject(y watchOID, String instanceOID, String typeStr, String showedValue, String value, long queryTime, int errorStatus) {
		ac result = new ac();
		result.setRawValue(value);
		result.setParentOID(watchOID.getOid());
		result.setID(watchOID.getID());
		result.setOID(instanceOID);

		result.setAgentIP(watchOID.getAgentProperties().getIpAddress());
		result.setName(watchOID.getName());
		result.setThreshold(watchOID.getThreshold());
		result.setCondition(watchOID.getCondition());
		result.setAgentPort(watchOID.getAgentProperties().getPort());
		result.setQueryTime(queryTime);
		result.setActions(watchOID.getActions());

		String watchName = watchOID.getName();
		if (typeStr != null) {
			// 0 means the value is normal and 50 means it breaches the condition.
			byte valStatus = getValueNormalCode(watchOID.getThreshold(), watchOID.getCondition(), value);
			if (MainFrame.getConfig().isPlaySound().equals("true")) {
				// Sound plays only when a watch name moves from having no entry to abnormal. The
				// entry is removed once the value is normal again, so the next breach alerts anew.
				boolean prevAlerted = _watchValuesTable.get(watchName) != null;
				if ((!prevAlerted) && (valStatus != 0)) {
					playSound();
				}
				if (valStatus != 0) {
					_watchValuesTable.put(watchName, valStatus + "");
				} else {
					_watchValuesTable.remove(watchName);
				}
			}
			result.setValueStatusCode(valStatus);
			result.setValue(showedValue);
			result.setDataType(typeStr);
		} else {
			result.setValueStatusCode((byte) 50);
			result.setValue(showedValue);
			if (MainFrame.getConfig().isPlaySound().equals("true")) {
				boolean prevAlerted = _watchValuesTable.get(watchName) != null;
				if (!prevAlerted) {
					playSound();
				}
				_watchValuesTable.put(watchName, "50");
			}
		}
		result.setOperation(l.convertOperationToString(watchOID.getOperation()));
		// A nonzero SNMP or local error status replaces the rating computed above. For example, a
		// timeout row shows 51 instead of 50.
		if (errorStatus != 0) {
			result.setValueStatusCode((byte) errorStatus);
		}
		return result;
	}

	/**
	 * Keyed by watch name, it holds the status of each watch that is currently abnormal. It is
	 * updated only while sound is enabled.
	 */
	private static Hashtable _watchValuesTable = new Hashtable();
	private static long _lastPlayTime = 0L;

	/**
	 * Throttles alerts to one per 10 seconds. A call 9 s after the last sound is dropped, and
	 * _lastPlayTime changes only when a sound actually plays.
	 */
	private static void playSound() {
		long now = System.currentTimeMillis();
		if (now - _lastPlayTime <= 10000L) {
			return;
		}
		com.fenbetix.app.mibbrowser.c.l.playSound(null);
		_lastPlayTime = now;
	}

	public static boolean addRow(rc table, y watchObj) {
		if (table == null) {
			return false;
		}
		boolean result = false;
		com.fenbetix.c.a.m watchOIDSession = null;
		com.fenbetix.c.a.tc oid = null;
		String showedValue = null;
		String strValue = "0";
		String typeStr = null;

		long queryTime = System.currentTimeMillis();
		int errorStatus = 0;
		try {
			AgentProperties agent = watchObj.getAgentProperties();

			md[] varBinds = null;
			je response = null;
			watchOIDSession = dj.createSnmpSession(MainFrame.getConfig(), agent);
			if (watchOIDSession != null) {
				watchOIDSession.setTimeout(5000);
				oid = com.fenbetix.c.a.gb.lookupOID(watchObj.getOid());
				// Codes 1, 2 and 3 select get, get-next and subtree. Any other code leaves
				// varBinds null, so only the fallback row is added. A subtree request has no
				// response object, so its errorStatus stays 0.
				switch (watchObj.getOperation()) {
					case 1:
						response = watchOIDSession.snmpGetRequest(oid);
						varBinds = response.getVarBinds();
						break;
					case 2:
						response = watchOIDSession.snmpGetNextRequest(oid);
						varBinds = response.getVarBinds();
						break;
					case 3:
						varBinds = watchOIDSession.snmpGetSubtree(oid);
				}
			}
			if (response != null) {
				errorStatus = response.getErrorStatus();
			}
			// Each varbind becomes its own row. Setting typeStr tells the finally block that a
			// value row exists.
			if ((varBinds != null) && (varBinds.length > 0)) {
				for (int i = 0; i < varBinds.length; i++) {
					strValue = varBinds[i].getValue().toString();
					showedValue = hk.translateVarBindValue(varBinds[i], null);
					typeStr = v.getSnmpType(varBinds[i].getValue());
					table.addItem(createWatchTableObject(watchObj, varBinds[i].getName().toString(), typeStr, showedValue, strValue, queryTime, errorStatus));
				}
			}
			// This is true even when no varbinds came back. In that case the finally block adds a
			// row with value "0" and no displayed text.
			result = true;
		} catch (com.fenbetix.c.c e) {
			Logger2.warn("Timed out");
			MainFrame.setStatusMessage("Request timed out:" + oid);
			showedValue = "timeout";
			// Timeouts and I/O failures use status 51, and other exceptions use 53. These statuses
			// later override the 50 rating on the fallback row.
			errorStatus = 51;
		} catch (IOException e) {
			Logger2.error("watch, io error");
			MainFrame.setStatusMessage("IO exception occurred:" + oid);
			showedValue = "IO exception occurred";
			errorStatus = 51;
		} catch (Exception e) {
			Logger2.error(e);
			MainFrame.setStatusMessage("Exception occurred:" + oid);
			showedValue = "error occurred";
			errorStatus = 53;
		} finally {
			// No value row was added, so add one row for the watched OID itself
			if (typeStr == null) {
				// This runs after success and after any caught exception, so every watch yields at
				// least one row.
				table.addItem(createWatchTableObject(watchObj, watchObj.getOid(), null, showedValue, strValue, queryTime, errorStatus));
			}
			if (watchOIDSession != null) {
				// The session is closed on every path once it has been opened.
				watchOIDSession.close();
			}
		}
		return result;
	}

	/**
	 * Two numeric strings are compared as floats, so "5" and "5.0" are equal. Otherwise the
	 * strings must match exactly.
	 */
	static boolean isEqual(String num, String anothernum) {
		if (zd.isNumeric(num)) {
			if (zd.isNumeric(anothernum)) {
				float numdouble = Float.parseFloat(num);
				float anothernumdouble = Float.parseFloat(anothernum);
				return numdouble == anothernumdouble;
			}
		}
		return num.equals(anothernum);
	}

	// Returns 0 when the value is normal for the given condition and threshold, 50 otherwise
	private static byte getValueNormalCode(String threshold, int condition, String value) {
		// A blank threshold disables checking, so any value is normal.
		if ((threshold == null) || (threshold.trim().length() == 0)) {
			return 0;
		}
		// When a threshold is set, a missing value counts as abnormal.
		if ((value == null) || (value.trim().length() == 0)) {
			return 50;
		}
		try {
			// Conditions: 6 means greater than, 4 less than, 5 equal, 7 contains, 8 does not
			// contain, 9 inside a range, 10 outside a range, 11 not equal. Unknown codes are
			// treated as normal.
			switch (condition) {
				case 6: {
					float thresholdDouble = Float.parseFloat(threshold);
					float valueDouble = Float.parseFloat(value);
					return (byte) (valueDouble > thresholdDouble ? 0 : 50);
				}
				case 4: {
					float thresholdDouble = Float.parseFloat(threshold);
					float valueDouble = Float.parseFloat(value);
					return (byte) (valueDouble < thresholdDouble ? 0 : 50);
				}
				case 5:
					return (byte) (isEqual(value, threshold) ? 0 : 50);
				case 7: {
					int index = value.indexOf(threshold);
					return (byte) (index > -1 ? 0 : 50);
				}
				case 8: {
					int index = value.indexOf(threshold);
					return (byte) (index < 0 ? 0 : 50);
				}
				case 9: {
					// The range is written "a~b" in either order. For "90~10", low is 10 and high
					// is 90, so a value of 50 returns 0.
					String[] thresholdItem = threshold.split("~");
					float threshold1 = Float.parseFloat(thresholdItem[0]);
					float threshold2 = Float.parseFloat(thresholdItem[1]);
					float valueDouble = Float.parseFloat(value);

					float low = threshold1 > threshold2 ? threshold2 : threshold1;
					float high = threshold1 > threshold2 ? threshold1 : threshold2;
					return (byte) ((low <= valueDouble) && (valueDouble <= high) ? 0 : 50);
				}
				case 10: {
					String[] thresholdItem = threshold.split("~");
					float threshold1 = Float.parseFloat(thresholdItem[0]);
					float threshold2 = Float.parseFloat(thresholdItem[1]);
					float valueDouble = Float.parseFloat(value);

					float low = threshold1 > threshold2 ? threshold2 : threshold1;
					float high = threshold1 > threshold2 ? threshold1 : threshold2;
					return (byte) ((valueDouble > high) || (valueDouble < low) ? 0 : 50);
				}
				case 11:
					return (byte) (isEqual(value, threshold) ? 50 : 0);
			}
			return 0;
		} catch (NumberFormatException e) {
		}
		// Reached when a number fails to parse, for example a value of "abc" under condition 6,
		// which is then rated abnormal.
		return 50;
	}
}
