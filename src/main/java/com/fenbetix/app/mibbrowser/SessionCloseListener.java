/*
 * Ends all of the TableView's sessions when its close operation fires; the mouse event behind the
 * close is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

import com.fenbetix.util.CloseListener;

class SessionCloseListener implements CloseListener
{
	final TableView tableView;

	SessionCloseListener(TableView tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public void closeOperation (MouseEvent mouseEvent)
	{
		tableView.endAllSessions ();
	}
}
