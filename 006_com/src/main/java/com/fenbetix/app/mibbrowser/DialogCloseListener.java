/*
 * Closes a message popup on any mouse click. If the popup has a timer, it is cancelled first, and
 * then the popup is disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DialogCloseListener extends MouseAdapter 
{
	private final MessagePopup m_messagePopup;

	
	DialogCloseListener(MessagePopup messagePopup)
	{
		m_messagePopup = messagePopup;
	}

	public void mouseClicked(MouseEvent e)
	{
		if(MessagePopup.readTimer(m_messagePopup) != null)
		{
			MessagePopup.readTimer(m_messagePopup).cancel();
		}
		m_messagePopup.dispose();
	}
}
