/*
 * Builds and shows the network discovery dialog, which holds a SubnetScanPanel and is centered on
 * the main frame. A ThreadStopWindowListener receives this runnable, the panel and the dialog.
 * Modality follows MainFrame.isDialog(), and any exception is logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.SwingUtil;

import javax.swing.JDialog;

class NetworkDiscoveryRunnable implements Runnable
{
	public void run()
	{
		try
		{
			 JDialog dlg = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Network Discovery"), MainFrame.isDialog());
			 SubnetScanPanel discoveryPane = new SubnetScanPanel();
			 dlg.setContentPane(discoveryPane);
			 dlg.setSize(750,400);
			 dlg.addWindowListener(new ThreadStopWindowListener(this, discoveryPane, dlg));
			 SwingUtil.centerOnFrame(MainFrame.getFrame(), dlg);
			 dlg.setVisible(true);
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
	}
}
