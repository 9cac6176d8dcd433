package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvancedButtonListener implements ActionListener {
	/**
	 * Delegates straight to the static handler in ViewType; this class keeps no state.
	 */
	public void actionPerformed(ActionEvent pE) {
		ViewType.advancedButtonPressed();
	}

}
