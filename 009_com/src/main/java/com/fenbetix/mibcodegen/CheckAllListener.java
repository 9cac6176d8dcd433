/*
 * Button action that ticks every check box in the dialog's list.
 */
package com.fenbetix.mibcodegen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckAllListener implements ActionListener
{
	final TableSelectionDialog dialog;

	CheckAllListener(TableSelectionDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < dialog._checkBoxes.size(); i++)
		{
			// Each element is cast to CheckBoxItem, so any other element type throws
			// ClassCastException.
			CheckBoxItem box = (CheckBoxItem) dialog._checkBoxes.get(i);
			box._box.setSelected(true);
		}
	}
}
