package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvancedButtonListener implements ActionListener {
	/**
	 * Delegates straight to the static handler in MibCombos; this class keeps no state.
	 */
	public void actionPerformed(ActionEvent pE) {
		MibCombos.advancedButtonPressed();
	}

}
