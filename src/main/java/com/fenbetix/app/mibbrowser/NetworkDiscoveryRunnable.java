/*
 * Opens a dialog that holds a SubnetScanPanel, centres it on the main frame, and gives a close
 * handler both the panel and the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JDialog;

class NetworkDiscoveryRunnable implements Runnable {

	public void run() {
		try {
			// The third argument sets modality from MainFrame.isDialog(); when the dialog is
			// modal, setVisible(true) blocks until it closes.
			JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Network Discovery"), MainFrame.isDialog());
			SubnetScanPanel scanP = new SubnetScanPanel();
			dialog.setContentPane(scanP);
			dialog.setSize(980, 400);
			dialog.addWindowListener(new DiscoveryCloseAdapter(this, scanP, dialog));
			SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
			dialog.setVisible(true);
		} catch (Exception e) {
			// Any failure while building the dialog is logged and not rethrown.
			Logger2.error(e);
		}

	}
}
