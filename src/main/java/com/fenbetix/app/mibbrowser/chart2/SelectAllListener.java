package com.fenbetix.app.mibbrowser.chart2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button action that turns the pane's pie chart check boxes on by passing true to modifyCheckBoxStatus.
 */
class SelectAllListener implements ActionListener {
	final PortChartPane pane;

	SelectAllListener(PortChartPane pane) {
		this.pane = pane;
	}

	public void actionPerformed(ActionEvent e) {
		pane.modifyCheckBoxStatus(pane, true);
	}
}
