/*
 * Handles OK in the NewUserDialog and always disposes the dialog unless the name check fails.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NewUserOkListener implements ActionListener {
   final NewUserDialog actionListener_this;

   NewUserOkListener(NewUserDialog _this) {
		actionListener_this = _this;
   }

   public void actionPerformed(ActionEvent e) {
		// Only when TableLayoutHelper's flow flag is 0 is the name checked and _isOk set;
		// otherwise the dialog closes with _isOk unchanged.
		if (TableLayoutHelper.getFlowFlag() == 0) {
      // The name is trimmed first, so "   " counts as empty, shows the error and leaves the dialog
      // open.
      if (actionListener_this._newUserName.getText().trim().length() < 1) {
   	   JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User name cannot be empty."),
				"Error", JOptionPane.ERROR_MESSAGE);
		   return;
		}
		actionListener_this._isOk = true;
		}
		actionListener_this.dispose();
   }
}
