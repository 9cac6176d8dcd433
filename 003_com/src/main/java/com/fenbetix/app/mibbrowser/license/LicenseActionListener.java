package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.WindowUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Opens a license dialog, centered on the main frame, for the request mode the listener was built
 * with. When the check value is non-zero, mode 4 first asks the user to confirm revoking the
 * license and returns if the answer is No. With a non-zero check value, mode 2 opens a server
 * dialog and every other mode opens a client dialog.
 */
public class LicenseActionListener implements ActionListener{
	private int _requestMode = -1;
	
	public LicenseActionListener(int requestMode){
		_requestMode = requestMode;
	}
	
	public  void actionPerformed(ActionEvent event) {
		int check = LicenseBaseDialog.getCheckValue();
		LicenseBaseDialog licenseDialog = null;
		
		// mode 4 revokes the license
		if(check!=0 && _requestMode==4){
			int returnValue = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("revokeLicenseConfirm","Do you really want to revoke the license?"),
					"Confirm", JOptionPane.YES_NO_OPTION);
			// Closing the confirm box returns CLOSED_OPTION, not NO_OPTION, so that case continues
			// on to a dialog.
			if(returnValue==JOptionPane.NO_OPTION){
				return;
			}
		}
		if(_requestMode == (check!=0 ? 2 : 4)){
			licenseDialog = new ServerLicenseDialog(MainFrame.getFrame(), _requestMode);
			if(check!=0){
				WindowUtil.centerOnFrame(MainFrame.getFrame(),licenseDialog);
				licenseDialog.setVisible(true);
				return;
			}
		}
		licenseDialog = new ClientLicenseDialog(MainFrame.getFrame(), _requestMode);
		WindowUtil.centerOnFrame(MainFrame.getFrame(),licenseDialog);
		licenseDialog.setVisible(true);
	}
}
