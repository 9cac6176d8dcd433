/*
 * Action for a toolbar toggle button: it first has ChartPanel2 update its state, then marks the
 * chart active exactly when the button's state is false.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.ToolBarToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {
	final ChartPanel2 owner;
	final ToolBarToggleButton toggleButton;

	ToggleAction(ChartPanel2 owner, ToolBarToggleButton b) {
		this.owner = owner;
		this.toggleButton = b;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		this.owner.updateState();		
		this.owner.chart.setActive( !toggleButton.getState());
	}
}
