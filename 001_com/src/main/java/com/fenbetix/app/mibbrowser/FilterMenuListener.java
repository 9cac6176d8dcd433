/*
 * Prepares the shared trap filter frame with showFilterFrame, centres it over the main frame, then
 * makes it visible; any exception is logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterMenuListener implements ActionListener {
	public FilterMenuListener(){
	}
	
	public void actionPerformed(ActionEvent ae){
		try{
			TrapReceiverPanel.getFilterFrame().showFilterFrame();
			// Centring happens before setVisible so the frame first appears already in position.
			SwingUtils.centerOnFrame(MainFrame.getFrame(),TrapReceiverPanel.getFilterFrame());
			TrapReceiverPanel.getFilterFrame().setVisible(true);
		}catch(Exception ex){
			Logger2.error(ex);
		}
	}
}
