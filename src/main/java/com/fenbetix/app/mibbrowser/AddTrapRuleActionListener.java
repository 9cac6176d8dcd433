package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTrapRuleActionListener implements ActionListener {
	final TrapMenuBar menuBar;

	AddTrapRuleActionListener(TrapMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void actionPerformed(ActionEvent e) {
		// Uses the table from AppContext. menuBar is not consulted.
		TrapMenuBar.addTrapRule(AppContext.getTable());
	}
}
