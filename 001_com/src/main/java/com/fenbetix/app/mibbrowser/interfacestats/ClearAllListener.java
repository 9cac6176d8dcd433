package com.fenbetix.app.mibbrowser.interfacestats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clear pie chart related check boxes 
 * 
 */
class ClearAllListener implements ActionListener {
	
	final AbstractPortChartPanel pane;
	
	ClearAllListener(AbstractPortChartPanel chartPanel) {
		this.pane = chartPanel;
	}
	
	/**
	 * Clear pie chart related check boxes when clicked
	 */
	public void actionPerformed(ActionEvent e) {
		AbstractPortChartPanel
				.setCheckBoxes(pane, pane, false);
	}
	
}
