/*
 * Marks the result-table menu as active whenever the table gains focus. Losing focus changes
 * nothing; TreeClickListener sets the flag back to false.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ResultTableFocusListener implements FocusListener
{

	public void focusGained(FocusEvent focusevent)
	{
		ResultMenuState.setIsResultTableMenu(true);
	}

	public void focusLost(FocusEvent focusevent)
	{
	}
}
