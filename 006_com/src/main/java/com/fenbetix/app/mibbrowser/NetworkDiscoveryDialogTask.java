/*
 * Builds and shows a discovery dialog holding a SubnetScanPanel, 700 by 400 and centred on the
 * main frame, with a ClosingWindowListener attached; any exception while doing so is only logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import javax.swing.JDialog;

/**
 * The task that opens the network discovery dialog.
 *
 */
class NetworkDiscoveryDialogTask implements Runnable {
	/**
	 * The constructor of this class.
	 */
	NetworkDiscoveryDialogTask() {}

	public void run() {
		try {
			JDialog dialog = new JDialog(MainFrame.getFrame(),MibBrowserUtil.getString("Network Discovery"), MainFrame.isDialog());
			SubnetScanPanel subNetPage = new SubnetScanPanel();
			dialog.setContentPane(subNetPage);
			dialog.setSize(700, 400);
			dialog.addWindowListener(new ClosingWindowListener(this,subNetPage,dialog));
			SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
	        
			// If MainFrame.isDialog() made the dialog modal, this call blocks until the dialog is
			// closed.
			dialog.setVisible(true);
		} catch (Exception ex) {Logger2.error(ex);}
	}
}
