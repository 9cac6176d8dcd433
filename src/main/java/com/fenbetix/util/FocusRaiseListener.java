/*
 * One-shot focus listener: if the frame loses focus under 100 ms after gaining it, it is brought
 * to the front. Either way the listener then removes itself.
 */
package com.fenbetix.util;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

class FocusRaiseListener implements WindowFocusListener {
	long start,end;
    final ClosableTabbedPane owner;
    final JFrame frame;
	FocusRaiseListener(ClosableTabbedPane owner, JFrame frame) {
	    super();
	    this.owner = owner;
	    this.frame = frame;
	}


	public void windowGainedFocus(WindowEvent evt) {start=System.currentTimeMillis();}

	public void windowLostFocus(WindowEvent evt) {
		end=System.currentTimeMillis();
		if (end-start<100) { //focus lost right after it was gained: bring the frame back to front
			frame.toFront();
		}
		frame.removeWindowFocusListener(this);
	}

}
