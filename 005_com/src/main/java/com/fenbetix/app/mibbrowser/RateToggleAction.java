/*
 * Toggles rate mode on a GraphPane's polling thread when its image toggle button is pressed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.minerix.ImageToggleButton;

class RateToggleAction extends AbstractAction {
	final ImageToggleButton checkBox;
	final GraphPane owner;

	RateToggleAction(GraphPane owner, ImageToggleButton checkBox) {
		this.owner = owner;
		this.checkBox = checkBox;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		// prepareRateToggle runs before the polling thread is fetched. With MainFrame.flowFlag
		// clear, the inverse of the button state is passed, e.g. getState() true gives
		// setRate(false).
		GraphPane.prepareRateToggle(owner);
		PollingThread pollingThread = GraphPane.getPollingThread(owner);
		boolean state = checkBox.getState();
		if (!MainFrame.flowFlag) {
			state = !state;
		}
		pollingThread.setRate(state);
	}
}
