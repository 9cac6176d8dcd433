/*
 * Runs one SNMP operation against two agents on a background thread and merges both answers into
 * one comparison table. run opens a session for each agent through createSession, which also sets
 * the OID to query. It then issues a get, get-next, subtree or walk on each agent and collects
 * OIDs and values into parallel vectors. mergeResults lines the two lists up into three row
 * vectors and marks rows blue; the rows go to the table model, and a refresh is posted to the
 * event thread. The static comparing flag and operation name are shared by all instances and
 * cleared by reset, and stopAction may be called from another thread to close both sessions.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.OidTranslator;
import com.fenbetix.protocol.snmp.SnmpErrors;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.widgets.ColoredRowTable;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DeviceCompareThread extends Thread {
	private ColoredRowTable resultTable;

	/**
	 * Set by stopAction; once it is true, run shows no error dialogs and adds no rows.
	 */
	private boolean stopped = false;

	private String operation;

	/**
	 * Filled in by createSession from rootOid, so it has a value only after a session has been
	 * created.
	 */
	private String oid;

	private Object rootOid;

	private AgentProperties agentOne;

	private AgentProperties agentTwo;

	private SnmpSession sessionOne;

	private SnmpSession sessionTwo;

	/**
	 * Each agent's results are kept in two parallel vectors, where the same index pairs an
	 * OidValueItem with its translated value string.
	 */
	private Vector oidsOne;

	private Vector oidsTwo;

	private Vector valuesOne;
	private Vector valuesTwo;

	/**
	 * Output rows kept in parallel: OID label, first agent's value and second agent's value, with
	 * "N/A" for the side that lacks the OID.
	 */
	private Vector labelResult;

	private Vector valuesOneResult;

	private Vector valuesTwoResult;

	/**
	 * Static, so one flag and one operation name describe the current comparison for every
	 * instance; reset clears both.
	 */
	private static boolean comparing = false;

	private static String compareOperation = "";

	private ResultTableModel comparisonModel;

	public DeviceCompareThread(ResultTableModel comparisonModel,
			ColoredRowTable resultTable, String operation, Object root,
			AgentProperties agentOne, AgentProperties agentTwo) {
		this.comparisonModel = comparisonModel;
		this.resultTable = resultTable;
		this.operation = operation;
		this.rootOid = root;
		this.agentOne = agentOne;
		this.agentTwo = agentTwo;
		oidsOne = new Vector();
		oidsTwo = new Vector();
		valuesOne = new Vector();
		valuesTwo = new Vector();
		labelResult = new Vector();
		valuesOneResult = new Vector();
		valuesTwoResult = new Vector();

	}

	public static boolean isComparing() {
		return comparing;
	}

	public static String getCompareOperation() {
		return compareOperation;
	}

	/**
	 * Setting true also names the operation "compare devices", while setting false leaves the name
	 * unchanged.
	 */
	public static void setComparing(boolean b) {
		comparing = b;
		if (comparing) {
			compareOperation = "compare devices";
		}
	}

	@Override
	public void run() {

		Timer timer = null;
		try {
			compareOperation = operation;
			// The timer fires every 200 ms and is stopped in the outer finally on every exit,
			// including the early returns.
			timer = new Timer(200, new ProgressTimerListener(operation));

			timer.start();
			sessionOne = createSession(agentOne);
			sessionTwo = createSession(agentTwo);
			// Both sessions are created before either is checked; createSession returns null when
			// building the session throws.
			if (sessionOne == null) {
				JOptionPane
						.showMessageDialog(MainFrame.getFrame(),
								MibBrowserUtil
										.getString("Cannot connect to agent one."),
								MibBrowserUtil.getString("Error"),
								JOptionPane.ERROR_MESSAGE);

				reset();
				return;
				
			}
			if (sessionTwo == null) {
				JOptionPane
						.showMessageDialog(MainFrame.getFrame(),
								MibBrowserUtil
										.getString("Cannot connect to agent two."),
								MibBrowserUtil.getString("Error"),
								JOptionPane.ERROR_MESSAGE);

				reset();
				return;
			}


			Cursor orgCursor = MibBrowserPanel.getResultPaneCursor();
			MibBrowserPanel.setResultPaneCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				if (operation.equals(AgentComboHolder.GET)) {
					addItem(oidsOne, valuesOne, sessionOne
							.snmpGetRequest(oid));
					addItem(oidsTwo, valuesTwo, sessionTwo
							.snmpGetRequest(oid));

				} else if (operation.equals(AgentComboHolder.GETNEXT)) {
					addItem(oidsOne, valuesOne, sessionOne
							.snmpGetNextRequest(oid));
					addItem(oidsTwo, valuesTwo, sessionTwo
							.snmpGetNextRequest(oid));
				} else if (operation.equals(AgentComboHolder.GETSUBTREE)) {
					sessionOne.snmpGetSubtree(oid, new SnmpWalkHandler(oidsOne,
							valuesOne));
					sessionTwo.snmpGetSubtree(oid, new SecondAgentCollector(
							oidsTwo, valuesTwo));
				} else if (operation.equals(AgentComboHolder.WALK)) {
					sessionOne.snmpWalk(oid, new SnmpWalkHandler(oidsOne,
							valuesOne));
					sessionTwo.snmpWalk(oid, new SecondAgentCollector(oidsTwo,
							valuesTwo));
				}
				// This is also reached when operation matches none of the four names, because then
				// nothing was collected; the inner finally still closes the sessions and restores
				// the cursor.
				if (oidsOne.isEmpty() && oidsTwo.isEmpty()) {
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							MibBrowserUtil.NO_DATA_AVAILABLE);
					return;
				}
				mergeResults(oidsOne, oidsTwo, valuesOne, valuesTwo);
			} catch (TimeoutException e) {
				if (!stopped) {
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							"SNMP request timed out", "Error",
							JOptionPane.ERROR_MESSAGE);
				}

			} catch (Exception e) {
				if (!stopped) {
					JOptionPane.showMessageDialog(MainFrame.getFrame(), e
							.toString(), "Error", JOptionPane.ERROR_MESSAGE);
					Logger2.error(e);
				}
			} finally {
				// A session is closed only when its state string does not read "Stopped"; calling
				// reset twice does no harm because it only resets static state.
				if (sessionOne != null
						&& !sessionOne.getStateString().equals("Stopped")) {
					sessionOne.close();
				}
				if (sessionTwo != null
						&& !sessionTwo.getStateString().equals("Stopped")) {
					sessionTwo.close();
				}
				reset();
				MibBrowserPanel.setResultPaneCursor(orgCursor);
			}
			// After a stop, removeRowForegroundColor is called on the table and the collected rows
			// are not added.
			if(stopped){
		        MibBrowserPanel.setResultPaneCursor(new Cursor(Cursor.WAIT_CURSOR));
				resultTable.removeRowForegroundColor();
				MainFrame.setStatusMessage(MibBrowserUtil.getString("Pause comparing Devices."));
				MibBrowserPanel.setResultPaneCursor(orgCursor);
				return;
			}
			MibBrowserPanel.setResultPaneCursor(new Cursor(Cursor.WAIT_CURSOR));	
			comparisonModel.addRow(labelResult, valuesOneResult, valuesTwoResult);
			Runnable writeToTable = new RefreshResultsRunnable(this);
			SwingUtilities.invokeLater(writeToTable);
			MibBrowserPanel.setResultPaneCursor(orgCursor);
		} finally {
			if (timer != null) {
				timer.stop();
			}
			reset();
		}
	}

	/**
	 * stopped is set before the sessions are closed, so that run suppresses the error dialog for a
	 * request that fails once its session is closed.
	 */
	public void stopAction() {
		stopped = true;
		if (sessionOne != null) {
			sessionOne.close();
		}
		if (sessionTwo != null) {
			sessionTwo.close();
		}
	}

	private void reset() {

		compareOperation = "";
		comparing = false;
		DialogState.setOK(false);

	}

	// Aligns both agents' results row by row; rows that differ or exist on
	// only one side are shown in blue
	private void mergeResults(Vector oids1, Vector oids2, Vector values1,
			Vector values2) {

		// Starts at the table's current row count, so the colour indices continue after the rows
		// already in the table.
		int index = resultTable.getRowCount();
		for (int i = 0; i < oids1.size(); i++) {
			boolean isFoundInFirst = false;
			// Scans linearly for the first entry whose string equals oids1[i]. Example: with oids1
			// [a, b] and oids2 [x, a, c], a matches at j=1, so x becomes a row for the second
			// agent only and both x and a are removed; b finds no match; c is left over, giving
			// rows x, a, b, c.
			for (int j = 0; j < oids2.size(); j++) {
				isFoundInFirst = oids1.get(i).toString().equals(
						oids2.get(j).toString());
				if (isFoundInFirst) {
					// Each removal shifts the list, so index 0 always holds the next unmatched
					// entry; after j removals the match itself is at index 0, which is why its
					// value is read with get(0).
					for (int k = 0; k < j; k++) {// insert item from second
						// agent
						labelResult.add(oids2.get(0));
						resultTable
								.setRowForegroundColor(index, Color.BLUE);
						index++;
						valuesOneResult.add("N/A");
						valuesTwoResult.add(values2.get(0));
						// oids2 and values2 are the oidsTwo and valuesTwo fields, so the merge
						// uses them up in place.
						oids2.remove(0);
						values2.remove(0);
					}
					labelResult.add(oids1.get(i));// insert a new row to table
					// model
					boolean valueEquals = (values1.get(i).toString())
							.equals(values2.get(0).toString());
					// Values are compared as strings, and equal values keep the default colour.
					if (!valueEquals) {
						resultTable.setRowForegroundColor(index, Color.BLUE);
					}
					index++;
					valuesOneResult.add(values1.get(i));
					valuesTwoResult.add(values2.get(0));
					oids2.remove(0);
					values2.remove(0);
					break;
				}
			}
			if (!isFoundInFirst) {
				labelResult.add(oids1.get(i));
				resultTable.setRowForegroundColor(index, Color.BLUE);
				index++;
				valuesOneResult.add(values1.get(i));
				valuesTwoResult.add("N/A");
			}
		}
		// Whatever remains in oids2 matched no OID of the first agent and is appended as rows for
		// the second agent only.
		boolean isEmpty = oids2.isEmpty();
		if (!isEmpty) {
			for (int i = 0; i < oids2.size(); i++) {

				labelResult.add(oids2.get(i));
				resultTable.setRowForegroundColor(index, Color.BLUE);
				index++;

				valuesOneResult.add("N/A");
				valuesTwoResult.add(values2.get(i));

			}
		}
	}

	/**
	 * When checkError reports a problem it has already shown a dialog, and nothing from this
	 * response is added.
	 */
	public static void addItem(Vector oids, Vector values, SnmpPdu response) {
		if (!checkError(response)) {
			return;
		}
		for (int i = 0; i < response.getVarBindCount(); i++) {
			addItem(oids, values, response.getVarBind(i));
		}
	}

	public static void addItem(Vector oids, Vector values, SnmpVarBind varBind) {

		final String strOid = varBind.getName().toString();
		String unTranslatedOid = OidTranslator.translateOID(strOid, false);
		// translateOID is called with false, and when it returns null the raw dotted string is
		// kept.
		String oid = (unTranslatedOid == null) ? strOid : unTranslatedOid;
		final SnmpValue varValue = varBind.getValue();
		final SnmpValue variable = varValue;

		// A null value is passed to translateValue as an empty string.
		final String strVariable = variable == null ? "" : variable.toString();

		String translatedValue = OidTranslator.translateValue(strOid, strVariable);

		// Both vectors always grow together, which keeps the index pairing that mergeResults
		// relies on.
		oids.add(new OidValueItem(oid,varValue));
		values.add(translatedValue);
	}

	/**
	 * Returns false when the PDU carries a positive error status, whose text is ERR_STRINGS at
	 * that index, or when SNMPv3 authentication failed; after the first test errorStatus is reused
	 * as a 1/0 success flag.
	 */
	public static boolean checkError(SnmpPdu response) {
		int errorStatus = response.getErrorStatus();
		if (errorStatus > 0) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					SnmpErrors.ERR_STRINGS[response
							.getErrorStatus()], MibBrowserUtil
							.getString("Error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
		errorStatus = response.isSnmpV3AuthenticationFailed() ? 1 : 0;
		if (errorStatus != 0) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil
					.getString("SNMPv3 authentication failed"), MibBrowserUtil
					.getString("Error"), JOptionPane.ERROR_MESSAGE);

			errorStatus = 0;
		} else {
			errorStatus = 1;
		}
		return (errorStatus != 0);
	}

	private SnmpSession createSession(AgentProperties agentDetail) {
		String communityR = agentDetail.getReadCommunity();

		// A null or blank community falls back to "public".
		if ((communityR == null) || (communityR.trim().length() == 0)) {
			communityR = "public";
		}
		String communityW = agentDetail.getWriteCommunity();

		if ((communityW == null) || (communityW.trim().length() == 0)) {
			communityW = "public";
		}
		String oid = rootOid.toString();
		// A null or blank root falls back to ".1.3".
		if ((oid == null) || (oid.trim().length() == 0))
			oid = ".1.3";

		int version = agentDetail.getVersion();
		// Versions below 3 are shifted down by one, so 1 becomes 0 and 2 becomes 1, while 3 stays
		// 3.
		if (version < 3)
			version--;
		String ip = agentDetail.getIpAddress();
		SnmpSession session = null;
		try {
			session = new SnmpSession(ip, agentDetail.getPort(),
					communityR, communityW, version);
			session.setRetries(MainFrame.getConfig().getSnmpRetries());
			// The configured timeout is multiplied by 1000, so 5 becomes 5000.
			session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);

			if (agentDetail.isSnmpV3()) {
			}
		} catch (Exception e) {
			// The failure is only logged; run reports the resulting null session.
			Logger2.error(e);
		}
		// Set again on each call from the same rootOid, so both sessions query the same OID.
		this.oid = oid;

		return session;
	}

	static ColoredRowTable getResultTable(
			DeviceCompareThread deviceCompareThread) {
		return deviceCompareThread.resultTable;
	}

}
