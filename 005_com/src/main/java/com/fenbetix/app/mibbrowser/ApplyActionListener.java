/*
 * When an action fires, refreshes the apply state and then the template enabled state of the email
 * template panel given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener
{
	final EmailTemplatePanel panl;

	ApplyActionListener(EmailTemplatePanel p)
	{
		panl=p;
	}

	public void actionPerformed(ActionEvent e)
	{
		EmailTemplatePanel.refreshApplyState(panl);
		EmailTemplatePanel.refreshTemplateEnabled(panl);
	}
}
