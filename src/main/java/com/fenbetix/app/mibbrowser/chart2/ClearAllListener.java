package com.fenbetix.app.mibbrowser.chart2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button action that turns the pane's pie chart check boxes off by passing false to modifyCheckBoxStatus.
 */
class ClearAllListener implements ActionListener {
	final PortChartPane pane;

	ClearAllListener(PortChartPane pane) {
		this.pane = pane;
	}

	public void actionPerformed(ActionEvent e) {
		pane.modifyCheckBoxStatus(pane, false);
	}
}
