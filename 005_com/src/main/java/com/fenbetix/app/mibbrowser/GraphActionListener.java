/*
 * Each action triggers the MibBrowserViews action for OperationBar.GRAPH.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class   GraphActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		MibBrowserViews.goAction(OperationBar.GRAPH);
	}
}
