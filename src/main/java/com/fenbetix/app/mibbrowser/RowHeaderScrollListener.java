/*
 * Recalculates and revalidates the row header of the given table view on every scrollbar
 * adjustment, so its height follows the rows in view.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class RowHeaderScrollListener implements AdjustmentListener {
  final TableView tableView;

  RowHeaderScrollListener(TableView tableView) {
    this.tableView = tableView;
  }

  @Override
  public void adjustmentValueChanged(AdjustmentEvent AdjustmentEvent) {
    tableView._table.getCTableRowHeader().calculateHeightAndRevalidate();
  }
}
