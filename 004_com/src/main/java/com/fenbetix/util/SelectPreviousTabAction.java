/*
 * Moves the selection to the previous tab of a pane that uses ClosableTabbedPaneUI. It steps WEST
 * for TOP or BOTTOM placement and NORTH otherwise.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class SelectPreviousTabAction extends AbstractAction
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
                ClosableTabbedPaneUI.selectPreviousHorizontal(ui,JTabbedPane.WEST);
				return;
            }
		}

			// Reached for LEFT and RIGHT placement, and for every placement when the primary flag
			// is nonzero.
			ClosableTabbedPaneUI.selectPreviousVertical(ui,JTabbedPane.NORTH);

    }
}
