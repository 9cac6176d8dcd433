/*
 * Selects the tab of a JTabbedPane whose ClosableTabbedPaneUI maps the first character of the
 * action command to a tab index.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

class MnemonicSelectAction extends AbstractAction
{
    @Override
    public void actionPerformed(ActionEvent e)
	{
		int n=MibBrowserUtil.getSecondaryFlag();

        JTabbedPane pane = (JTabbedPane)e.getSource();
		if(n!=0)
		{
			if(pane == null)
			{
				return;
			}
		}

        TabbedPaneUI tpui = pane.getUI();
		if(n!=0)
		{
			if(!(tpui instanceof ClosableTabbedPaneUI))
			{
				return;
			}
		}

        ClosableTabbedPaneUI closeablePaneUI = (ClosableTabbedPaneUI)pane.getUI();
		String actionCmd = e.getActionCommand();
		if(n!=0)
		{
			if(actionCmd == null)
			{
				return;
			}
		}

        // Look up the tab index registered for the mnemonic key of the command.
		int cmdLen = actionCmd.length();
		int char1 = cmdLen;
		if(n!=0)
		{
			if(cmdLen <= 0)
			{
				return;
			}
			char1 = e.getActionCommand().charAt(0);
		}

        //to identify lowercase keychar.
		int limit = 'a';
		boolean inRange = true;
		if(n!=0)
		{
			inRange = char1 >= 'a';
			limit = 'z';
		}

		// Folds a lowercase letter to uppercase before the lookup: 'c' (99) minus 32 gives 'C'
		// (67).
		if(inRange && char1 <= limit)
		{
			char1 = char1 - ('a' - 'A');
		}

		Integer dialPadKey = new Integer(char1);
        // A character with no entry in mnemonicToIndexMap gives null, and the current selection
        // stays as it is.
        Integer mnemoIndex = (Integer)closeablePaneUI.mnemonicToIndexMap.get(dialPadKey);
		if(mnemoIndex != null)
		{
			if(n!=0)
			{
				// When the secondary flag is nonzero, a disabled tab is left unselected even if
				// its mnemonic matches.
				if(!pane.isEnabledAt(mnemoIndex.intValue()))
				{
					return;
				}
			}
			pane.setSelectedIndex(mnemoIndex.intValue());
		}
    }
}
