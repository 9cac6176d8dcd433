/*
 * Reads tableView._table on every scroll-bar adjustment, so the row header update always targets
 * that view's current table rather than one captured at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Recalculates and revalidates the table's row header when scrolling.
 */
class RowHeaderScrollListener implements AdjustmentListener
{
	final TableView tableView;

	RowHeaderScrollListener(TableView tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public void adjustmentValueChanged (AdjustmentEvent e)
	{
		tableView._table.getCTableRowHeader().calculateHeightAndRevalidate();
	}
}
