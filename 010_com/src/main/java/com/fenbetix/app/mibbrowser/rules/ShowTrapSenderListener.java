/*
 * Opens a modal trap sender dialog from a trap rule dialog, prefilled with the rule's stored trap
 * data when there is any. With no rule, or a rule without actions, the sender opens with null
 * data.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.TrapSender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowTrapSenderListener implements ActionListener {

	final TrapRuleDialog dialog;

	ShowTrapSenderListener(TrapRuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Passes this listener so the sender's OK handler can reach back to the rule dialog and
		// store the edited data.
		TrapSender trapSenderDialog = new TrapSenderDialog(this);
		TrapData trapData = null;

		if (dialog._rule == null) {
			trapSenderDialog.showTrapSender(dialog, true, null);
			return;
		}
		else if (dialog._rule.getActions() == null) {
			trapSenderDialog.showTrapSender(dialog, true, null);
			return;
		}
		else {
			// May still be null if the actions hold no trap data.
			trapData = dialog._rule.getActions().getTrapData();
		}

		trapSenderDialog.showTrapSender(dialog, true, trapData);
		return;
	}
}
