/*
 * Calls navigateTrailing with the fixed argument 7 on the source pane's CloseableTabbedPaneUI; the
 * source must be a JTabbedPane using that UI.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabTrailingAction extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		CloseableTabbedPaneUI clickUI = (CloseableTabbedPaneUI)((JTabbedPane)e.getSource()).getUI();
		CloseableTabbedPaneUI.navigateTrailing(clickUI, 7);
	}
}
