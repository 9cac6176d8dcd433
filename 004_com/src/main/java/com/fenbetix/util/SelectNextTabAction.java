/*
 * Moves the selection to the next tab of a pane that uses ClosableTabbedPaneUI. It steps EAST for
 * TOP or BOTTOM placement and SOUTH otherwise.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class SelectNextTabAction extends AbstractAction
{
    @Override
    public void actionPerformed(ActionEvent e)
	{
        // The source must be a JTabbedPane whose UI is a ClosableTabbedPaneUI, or one of these
        // casts fails.
        JTabbedPane pane = (JTabbedPane)e.getSource();
		int n=MibBrowserUtil.getPrimaryFlag();
        ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI)pane.getUI();
        int tabPlacement = pane.getTabPlacement();
        
        if(n==0)
		{
            if((tabPlacement == JTabbedPane.TOP) ||
                (tabPlacement == JTabbedPane.BOTTOM))
			{
                ClosableTabbedPaneUI.selectNextHorizontal(ui,JTabbedPane.EAST);
				return;
            }
		}
        // Reached for LEFT and RIGHT placement, and for every placement when the primary flag is
        // nonzero.
        ClosableTabbedPaneUI.selectNextVertical(ui,JTabbedPane.SOUTH);
    }
}
