/*
 * Background thread that opens an SNMP session for a DeviceSnapshotPanel, creates its six
 * sub-panels, builds the body and then loads host data. The session and sub-panels go into the
 * panel's own fields. createBody runs only after every sub-panel is assigned, and HostInfoLoader
 * gets the open session and the panel.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TableLookup;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class InitThread extends Thread
{
	final DeviceSnapshotPanel panel;

	public InitThread(DeviceSnapshotPanel panel)
	{
		this.panel = panel;
	}

	public void run()
	{
		this.panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			this.panel._session =
				TableLookup.createSnmpSession(
					MainFrame.getConfig(),
					this.panel._agentProp);

			this.panel._basicPanel = new BasicInfoPanel();
			this.panel._interfacepanel =
				new InterfacePanel(this.panel._agentProp);
			this.panel._storagePanel = new StoragePanel();
			this.panel._devicePanel = new DeviceInfoPanel2();
			this.panel._processPanel = new ProcessInfoPanel();
			this.panel._installPanel = new SoftwareInstallPanel();

			this.panel.createBody();
			// Cursor and layout are reset here so the built body shows while HostInfoLoader
			// fetches the data.
			this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.panel.revalidate();

			HostInfoLoader loader =
				new HostInfoLoader(this.panel._session, this.panel);
			loader.initData();

		}
		catch (SnmpException e)
		{
			// Errors are reported inside the panel through setException rather than a dialog; only
			// unexpected exceptions are also logged.
			this.panel.setException(MibBrowserUtil.CONNECT_TIME_OUT_MSG);
		}
		catch (IOException e)
		{
			this.panel.setException(MibBrowserUtil.CONNECT_ERROR_MSG);
		}
		catch (Exception e)
		{
			this.panel.setException(MibBrowserUtil.NO_DATA_AVAILABLE);
			Logger2.error(e);
		}
		finally
		{
			this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.panel.revalidate();
			if (this.panel._session != null)
			{
				this.panel._session.close();
			}
		}
	}
}
