/*
 * For each action event, posts a new TraceRouteDialogRunnable to the Swing event dispatch thread
 * instead of running it in the caller.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ShowFrameAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new TraceRouteDialogRunnable());
	}
}
