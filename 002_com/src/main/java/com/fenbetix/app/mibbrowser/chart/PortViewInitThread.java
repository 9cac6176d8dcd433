/*
 * Initialises a port view panel on a separate thread. It opens an SNMP session from the agent
 * properties, creates the panel's interface monitor, builds the panel's components unless the
 * monitor reports error code 2, and then starts the periodic update thread with the same session.
 * SNMP and I/O failures show a connection error dialog. The cursor is reset and the panel
 * revalidated on every exit.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

/**
 * init the component the class used to init the ports view pane when create
 * this class we need passing in some related objects.
 */

class PortViewInitThread extends Thread {
	final PortViewPanel outer;

	public PortViewInitThread(PortViewPanel viewPanel,
			AgentProperties agentProperties) {
		super();
		this.outer = viewPanel;
		// The agent properties are stored on the panel itself, so this thread and the panel read
		// the same object.
		this.outer._agentProp = agentProperties;
	}

	@Override
	public void run() {
		String tempStrings[] = PortSummaryPane.getSharedStrings();
		SnmpSession snmp = null;
		outer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			snmp = SnmpSessionUtil.createSnmpSession(0, 10,
					this.outer._agentProp);
			outer._portDataCollector = new InterfaceMonitor(snmp);

			if (tempStrings == null) {
				// With null shared strings, error code 2 shows the no-data message and returns,
				// leaving the panel without components or an update thread.
				if (2 == outer._portDataCollector
						.getErrorCode()) {
					MibBrowserUtil.showErrorMessage(
							outer,
							MibBrowserUtil.NO_DATA_AVAILABLE);
					return;
				} else {
					outer.initComponent();
				}
			}
			outer.initUpdateThread(snmp, outer._agentProp);
		} catch (SnmpException e) {
			MibBrowserUtil.showErrorMessage(
					outer,
					MibBrowserUtil.CONNECT_ERROR_MSG);
			return;
		} catch (IOException e) {
			MibBrowserUtil.showErrorMessage(
					outer,
					MibBrowserUtil.CONNECT_ERROR_MSG);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(e);
			return;
		} finally {
			// Runs on every path, including the early returns, so the wait cursor set above is
			// always cleared.
			outer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			outer.revalidate();
		}
	}
}
