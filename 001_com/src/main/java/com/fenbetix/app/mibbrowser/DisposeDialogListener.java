/*
 * Disposes the stored graph-type dialog whenever the component this listener is attached to fires
 * an action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeDialogListener implements ActionListener {
	DisposeDialogListener(GraphTypeDialog g){
		dialog = g;
	}
	public void actionPerformed(ActionEvent ev){
		dialog.dispose();
	}
	
	final GraphTypeDialog dialog;
}
