/*
 * Checks the ChangePasswordDialog fields when its action fires, showing an error over the main
 * frame and leaving the dialog open if a check fails. Only when both checks pass does it call
 * ChangePasswordDialog.applyChange and then dispose the dialog.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class PasswordChangeAction implements ActionListener
{
	final ChangePasswordDialog owner;
	PasswordChangeAction(ChangePasswordDialog arg0)
	{
		owner = arg0;
	}
	
	public void actionPerformed(ActionEvent event) 
	{
		int i = owner.oldPassword.getText().trim().length();
		// A value of only spaces trims to length 0, so it is treated the same as an empty field.
		if (i == 0) 
		{
			JOptionPane.showMessageDialog(
				MainFrame.getFrame(), 
				MibBrowserUtil.getString("Old password field can not be empty."),
				"Error", 
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		i = owner.newPassword.getText().trim().length();
		
		// Length is counted after trimming: "  pass1234 " trims to 8 characters and passes, while
		// "abc1234" has 7 and is rejected.
		if (i < 8)
		{
            JOptionPane.showMessageDialog(
				MainFrame.getFrame(), 
				MibBrowserUtil.getString("New password field is shorter than 8 characters."),
				"Error", 
				JOptionPane.ERROR_MESSAGE);
            return;            
		}			
		ChangePasswordDialog.applyChange(owner);
		owner.dispose();
        
	}//actionPerformed
}
