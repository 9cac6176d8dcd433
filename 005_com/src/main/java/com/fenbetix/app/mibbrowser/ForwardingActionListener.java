/*
 * Action listener that hides the given about dialog by passing it to AboutDialog.hideAboutDialog
 * on each action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
  final AboutDialog target;

	ForwardingActionListener(AboutDialog target)
	{
		this.target = target;
	}

	public void actionPerformed(ActionEvent e)
	{
		AboutDialog.hideAboutDialog(target);
	}
}
