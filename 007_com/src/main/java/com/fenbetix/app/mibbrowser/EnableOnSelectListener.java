package com.fenbetix.app.mibbrowser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnableOnSelectListener implements ItemListener
{
	final TrapFilterDialog owner;

	/**
	 * Constructor that binds this listener to the dialog with the given owner.
	 */
	EnableOnSelectListener(TrapFilterDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Index 0 of the time operator combo disables the modify button. Any other index enables
		// it.
		if (owner.timeOperatorCombo.getSelectedIndex() == 0)
		{
			owner.modifyButton.setEnabled(false);
			return;
		}
		owner.modifyButton.setEnabled(true);
	}
}
