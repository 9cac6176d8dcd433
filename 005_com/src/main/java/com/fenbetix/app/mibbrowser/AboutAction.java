/*
 * Menu action labelled About with a blank 16x16 icon: the constructor builds one AboutDialog owned
 * by the given window, and each action shows that same dialog again.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BlankIcon;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;

class AboutAction extends AbstractAction {

	private AboutDialog aboutDialog  = null;

	public AboutAction(Window frame) {
		super("About");
		putValue(Action.SMALL_ICON, new BlankIcon(16 , 16));
		if(frame instanceof JFrame) {
			aboutDialog = new AboutDialog((JFrame)frame);
		} else {
            this.aboutDialog = new AboutDialog((JDialog)frame);
		}
	}

	public void actionPerformed(ActionEvent event) {
		// Recentres on the owner every time, so the dialog follows the owner if it has moved.
		aboutDialog.setLocationRelativeTo(aboutDialog.getOwner());
		aboutDialog.setVisible(true);
	}
}
