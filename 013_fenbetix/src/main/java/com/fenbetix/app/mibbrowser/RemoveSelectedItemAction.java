/*
 * Removes the selected entry from the owner panel's combo box; when nothing is selected the index
 * is -1 and the box is left unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedItemAction implements ActionListener
{

	public void actionPerformed(ActionEvent actionevent)
	{
		int i = OidSelectorPanel.getComboBox(owner).getSelectedIndex();
		if(i >= 0)
			OidSelectorPanel.getComboBox(owner).removeItemAt(i);
	}
	final OidSelectorPanel owner;

	RemoveSelectedItemAction(OidSelectorPanel oidselectorpanel)
	{
		owner = oidselectorpanel;
	}
}
