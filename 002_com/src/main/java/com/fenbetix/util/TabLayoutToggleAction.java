/*
 * Switches the tab selection through the source pane's CloseableTabbedPaneUI. It calls
 * navigateAcross with 3 when tabs sit at the top or bottom, and navigateAlong with 5 for left or
 * right placement.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabLayoutToggleAction extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		JTabbedPane tabPane = (JTabbedPane)e.getSource();
		CloseableTabbedPaneUI clickUI = (CloseableTabbedPaneUI)tabPane.getUI();
		boolean bl = MibBrowserUtil.isDisabled();
		int placement = tabPane.getTabPlacement();
		if (!bl) {
			// tabs on top or bottom move sideways, otherwise along the column
			if (placement != 1 && placement != 3) {
				CloseableTabbedPaneUI.navigateAlong(clickUI, 5);
				return;
			}
			CloseableTabbedPaneUI.navigateAcross(clickUI, 3);
		}
		if (!bl) return;
		CloseableTabbedPaneUI.navigateAlong(clickUI, 5);
	}
}
