/*
 * Background thread that connects to the agent a CiscoDeviceMonitor shows and builds the monitor's
 * body. The constructor stores the agent properties in the monitor's _agentProp field, which
 * RefreshThread also reads. run opens an SNMP session, wraps it in a SecurityService and passes
 * that to createBody, turning failures into error dialogs.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TableLookup;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class ConnectThread extends Thread
{
	final CiscoDeviceMonitor monitor;

	public ConnectThread(CiscoDeviceMonitor panel, AgentProperties ap)
	{
		this.monitor = panel;
		this.monitor._agentProp = ap;
	}

	public void run()
	{
		this.monitor.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		SnmpSession session = null;
		try
		{
			session =
				TableLookup.createSnmpSession(
					MainFrame.getConfig(),
						this.monitor._agentProp);
			SecurityService security = new SecurityService(session);
			this.monitor.createBody(security);
		}
		catch (SnmpException e)
		{
			MibBrowserUtil.showErrorMessage(this.monitor, MibBrowserUtil.CONNECT_TIME_OUT_MSG);
		}
		catch (IOException e)
		{
			MibBrowserUtil.showErrorMessage(this.monitor, MibBrowserUtil.CONNECT_ERROR_MSG);
		}
		catch (Exception e)
		{
			MibBrowserUtil.showErrorMessage(this.monitor, MibBrowserUtil.NO_DATA_AVAILABLE);
			Logger2.error(e);
		}
		finally
		{
			if (session != null)
			{
				// The session is closed as soon as createBody returns, so the body must read what
				// it needs by then. It stays null when session creation threw.
				session.close();
			}
			this.monitor.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.monitor.revalidate();
		}
	}
}
