/*
 * Forwards the selector's current index to AgentPropertiesDialog.selectIndex each time the
 * selector fires an action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectedIndexListener implements ActionListener {
	final AgentPropertiesDialog owner;

	SelectedIndexListener(AgentPropertiesDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		int selectedIndex = owner.selectorBox.getSelectedIndex();
		AgentPropertiesDialog.selectIndex(owner, selectedIndex);
	}
}
