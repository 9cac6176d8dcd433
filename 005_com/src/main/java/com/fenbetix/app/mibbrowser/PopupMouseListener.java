/*
 * When mouse button 3 is released over the tabbed pane, stores the release point in the pane and
 * shows the pane's popup menu there; any other release returns without showing it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter
{
	final MainTabbedPane caller;

	PopupMouseListener(MainTabbedPane main)
	{
		super();
		caller=main;
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if ((e.getModifiers()&e.BUTTON3_MASK)!=0)
		{
			MainTabbedPane.setPopupX(caller,e.getX());
			MainTabbedPane.setPopupY(caller,e.getY());
		}
        else
        {
            return;
        }
		MainTabbedPane.getPopupMenu(caller).show(caller,MainTabbedPane.getPopupX(caller),MainTabbedPane.getPopupY(caller));
	}
}
