/*
 * Hands every action event to MainFrame's exit routine and ignores the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("all")
class ExitActionListener2 implements ActionListener
{
	public void actionPerformed(ActionEvent evt)
	{
		MainFrame.exit();
	}
}
