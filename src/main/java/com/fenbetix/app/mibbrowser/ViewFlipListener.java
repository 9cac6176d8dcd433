/*
 * Toggles the table view's layout and rebuilds its table inside the scroll pane.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ViewFlipListener implements ActionListener
{
	public ViewFlipListener (JPanel buttonPanel, TableView tableView)
	{
		_panel = buttonPanel;
		_view = tableView;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The scroll pane is taken before flip, so recreateTable receives the pane that was
		// current before the toggle.
		JScrollPane pane = _view.getCurrentScroll();
		_view.flip();
		_view.recreateTable(pane);
	}

	JPanel _panel;
	TableView _view;
}
