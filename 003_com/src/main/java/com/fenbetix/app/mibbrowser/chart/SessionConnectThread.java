/*
 * Opens the SNMP session for a port view on its own thread and sets up monitoring. It shows a wait
 * cursor, creates the session, builds an InterfaceMonitor on it and stores the monitor on the
 * view. If the monitor reports error code 2, it shows a no-data message and stops; otherwise it
 * builds the view's components and starts the chart update thread. Connection failures show a
 * connect-error message, other exceptions are logged, and in every case the cursor is restored and
 * the view revalidated.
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
 * A connection thread for creating the session.
 */
class SessionConnectThread extends Thread
{
	final PortViewPane portViewPane;

	public SessionConnectThread(PortViewPane portViewPane,AgentProperties agentProp)
	{
		this.portViewPane = portViewPane;
		// The agent properties are stored on the view before the thread starts, and run reads them
		// back from the view.
		this.portViewPane._agentProp = agentProp;
	}

	public void run()
	{
        String rval = PortChartPane.getLookupKey();
		portViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		SnmpSession snmpSession = null;
		try
		{
			// Creates a SNMP session.
			snmpSession = SnmpSessionUtil.createSnmpSession(
					0, 10, portViewPane._agentProp);

			portViewPane._portDataCollector = new InterfaceMonitor(snmpSession);

			// With a lookup key set, the error-code check and initComponent are skipped, and the
			// update thread is started directly.
			if (rval == null)
			{
				if (2 == portViewPane._portDataCollector.getErrorCode())
				{
					MibBrowserUtil.showErrorMessage(portViewPane,
							MibBrowserUtil.NO_DATA_AVAILABLE);
					if (rval == null)
						return;
				}
				portViewPane.initComponent();
			}
			portViewPane.initUpdateThread(snmpSession, portViewPane._agentProp);
		}
		catch (SnmpException se)
		{
			MibBrowserUtil.showErrorMessage(portViewPane,
					MibBrowserUtil.CONNECT_ERROR_MSG);
		}
		catch (IOException te)
		{
			MibBrowserUtil.showErrorMessage(portViewPane,
					MibBrowserUtil.CONNECT_ERROR_MSG);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Logger2.error(ex);
		}
		finally
		{
			// Runs on every path, including the early return after the no-data message, so the
			// wait cursor never stays on.
			portViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			portViewPane.revalidate();
		}

	}
}
