/*
 * Deletes every selected entry from a TrapFilterDialog's source list model when its action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class RemoveSelectedItemsListener
  implements ActionListener
{
	final TrapFilterDialog owner;

	RemoveSelectedItemsListener(TrapFilterDialog trapFilterDialog)
	{
		this.owner = trapFilterDialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		boolean controlFlag = MainFrame.controlFlag != 0;
		int[] selectedIndecies = TrapFilterDialog.getSourceJList(this.owner).getSelectedIndices();
		int loopCount = selectedIndecies.length;
		int loopCounter = 0;
		while (true)
		{
			if (loopCounter >= loopCount)
			{
				return;
			}
			int currentSelectedItem = selectedIndecies[loopCounter];
			// Each removal shifts later entries up by one, so each ascending JList index is
			// reduced by the count already removed; for example, a selection of 2, 5, 7 removes
			// positions 2, 4 and 5.
			TrapFilterDialog.getSourceListModel(this.owner).removeElementAt(currentSelectedItem - loopCounter);
			++loopCounter;
			if (controlFlag)
			{
				return;
			}
		}
	}
}
