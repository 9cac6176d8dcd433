/*
 * Opens the trap sender from the rule editor. It is prefilled with the trap data of the dialog's
 * current rule when that rule has actions, and gets null data when there is no rule.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.TrapSender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendTrapActionListener implements ActionListener
{
	final RuleEditorDialog dialog;

	SendTrapActionListener(RuleEditorDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		String flag = RuleEditorDialog.flowFlag();
		// Passing this lets the sender's OK listener reach this listener's dialog and store the
		// entered trap data on it.
		TrapSender sender = new TrapSenderButtonsExtension(this);
		TrapData trapData = null;
		TrapRule2 rule = dialog._rule;
		if (flag == null)
		{
			if (rule == null)
			{
				sender.showTrapSender(dialog, true, trapData);
				return;
			}
			rule = dialog._rule;
		}
		TrapAction action = rule.getActions();
		if (flag == null)
		{
			if (action != null)
			{
				action = dialog._rule.getActions();
				trapData = action.getTrapData();
			}
		} else
		{
			trapData = action.getTrapData();
		}
		sender.showTrapSender(dialog, true, trapData);
	}
}
