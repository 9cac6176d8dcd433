/*
 * Action listener that disposes the dialog given to its constructor each time it fires, rather
 * than only hiding it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

 public class DialogCloseListener2 implements ActionListener {
	private JDialog dialog;

	public DialogCloseListener2(JDialog dialog){
		this.dialog = dialog;		
	}
	
	public void actionPerformed(ActionEvent actionevent) { 
		dialog.dispose();
	}


}
