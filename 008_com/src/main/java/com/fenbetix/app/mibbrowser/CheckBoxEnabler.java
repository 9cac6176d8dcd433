/*
 * Keeps the owner dialog's option field enabled exactly while its option check box is selected,
 * each time an action event arrives.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxEnabler implements ActionListener
{
	final ChildDialog owner;
	
	CheckBoxEnabler(ChildDialog owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		owner.optionField.setEnabled(owner.optionCheckBox.isSelected());
	}
}
