/*
 * Shows the key-expansion control only when the build mode is nonzero and the privacy algorithm
 * index is 2 or higher.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrivAlgorithmSelectionListener
	implements ActionListener
{

	PrivAlgorithmSelectionListener(AgentPropertiesDialog agentpropertiesdialog)
	{
		dialog = agentpropertiesdialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		// The non-short-circuit `|` evaluates both conditions, so the selected index is always
		// read, even in mode 0.
		if((BuildMode.getMode() == 0 | dialog._privAlgorithm.getSelectedIndex() < 2))
		{
			dialog._keyExpansion.setVisible(false);
		} else
		{
			dialog._keyExpansion.setVisible(true);
		}
	}

	final AgentPropertiesDialog dialog;
}
