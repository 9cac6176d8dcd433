/*
 * Closes a dialog from an action: each event disposes the JDialog given at construction, which
 * releases its window resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class DialogCloseListener implements ActionListener {

	private JDialog _moduleDialog;
	
	public DialogCloseListener(JDialog M) {
		super();
		_moduleDialog = M;
	}
	
	@Override
	// Dispose the Dialog
	public void actionPerformed(ActionEvent e) {		
		_moduleDialog.dispose();
	}

}
