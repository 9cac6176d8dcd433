/*
 * Forwards each action event to find() on the popup menu it was built with, without inspecting the
 * event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener implements ActionListener
{
	final BrowserPopupMenu finder;

	FindActionListener(BrowserPopupMenu javaURLFinder)
	{
		this.finder = javaURLFinder;
	}

	public void actionPerformed(ActionEvent e)
	{
		finder.find();
	}
}
