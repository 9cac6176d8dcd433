/*
 * Fires a close-tab event on the owning MibBrowser for index 1 once for each tab after the first,
 * so tab 0 is never named as the one to close.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTabsListener
	implements ActionListener
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int tabs_count = ClosableTabbedPaneUI.getTabPane(ui).getTabCount();
		int[] flags = MibBrowserUtil.getFlags();
		// Starting at 1 gives tabs_count minus 1 events; for example, 4 tabs give 3 events. When
		// getFlags() returns null, the loop stops after the first event.
		int i = 1;
		while(i<tabs_count){
			((MibBrowser) ClosableTabbedPaneUI.getTabContainer(ui)).fireCloseTabEvent(null, 1);
			i++;
			if(flags==null){
				break;
			}
		}
	}

	final ClosableTabbedPaneUI ui;

	CloseTabsListener(ClosableTabbedPaneUI ui)
	{
		super();
		this.ui = ui;
	}
}
