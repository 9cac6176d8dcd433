/*
 * Background thread that re-reads a CiscoDeviceMonitor's data. It opens a new session from the
 * stored agent properties, keeps it in the monitor's _session field and refreshes four panels, and
 * closeSession releases the session afterwards.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TableLookup;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;

class RefreshThread extends Thread
{
	final CiscoDeviceMonitor monitor;

	public RefreshThread(CiscoDeviceMonitor panel)
	{
		this.monitor = panel;
	}

	public void run()
	{
		this.monitor.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
			this.monitor._session =
					TableLookup.createSnmpSession(MainFrame.getConfig(),
							this.monitor._agentProp);
			SecurityService security =
				new SecurityService(this.monitor._session);
			// Panels refresh in this order; an exception skips the remaining ones and is only
			// logged, and the cursor is still restored.
			this.monitor._basicPanel.refresh(security);
			this.monitor._memPanel.refresh(security);
			this.monitor._cpuPanel.refresh(security);
			this.monitor._temperaturePanel.refresh(security);
		}
		catch (Exception e2)
		{
			Logger2.error(e2);
		}
		finally
		{
			this.monitor.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.monitor.closeSession();
		}
	}
}
