/*
 * Bound to one panel and one index; each action selects that index in the panel and then refreshes
 * the panel's view.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexActionListener implements ActionListener
{
	int ix;
	final IndexedPanel caller;

	IndexActionListener(IndexedPanel p,int n)
	{
		caller=p;
		ix=n;
	}

	public void actionPerformed(ActionEvent e)
	{
		IndexedPanel.selectIndex(caller,ix);
		IndexedPanel.refreshView(caller);
	}
}
