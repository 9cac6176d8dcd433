/*
 * Keeps the trap filter dialog's modify button in step with its condition combo: disabled when the
 * first entry is selected, enabled for any other.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FilterItemListener implements ItemListener
{
	final TrapFilterDialog filter;
	
	FilterItemListener(TrapFilterDialog filter)
	{
		this.filter = filter;
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		if (filter.conditionCombo.getSelectedIndex() == 0)
		{
			filter.modifyButton.setEnabled(false);
			// When MainFrame.l is set, control falls through and the button is enabled even for
			// the first entry.
			if (!MainFrame.l)
			{
				return;
			}
		}
		filter.modifyButton.setEnabled(true);
	}
}
