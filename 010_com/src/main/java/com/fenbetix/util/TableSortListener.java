/*
 * Listener on an underlying table model that forwards its change events to the SortableTableModel
 * and decides how much sorting state to drop. An unsorted model gets the event unchanged, and a
 * first row of -1 cancels sorting. A one-row change in a column whose sort status is 0 is remapped
 * to its view row; otherwise cached sort state is cleared and a full data change is fired.
 */
package com.fenbetix.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableSortListener implements TableModelListener{
    final SortableTableModel model;
    TableSortListener(SortableTableModel model){this.model = model;}
    @Override
    public void tableChanged(TableModelEvent e) {
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();

        boolean isSorting = model.isSorting();
        if(localLoggers == null){
            // With no sort active, the event's row indices already match the view, so the event is
            // passed on as is after any cached state is cleared.
            if(!isSorting) {
                model.clearSortingState();
                model.fireTableChanged(e);
                return;
            }
            int modifiedRow = e.getFirstRow();
            if(localLoggers == null) {
                // A first row of -1 cancels sorting outright instead of only clearing the cached
                // state.
                if(modifiedRow == -1) {
                    //this is really fireTableStructureChanged
                    model.cancelSorting();
                    model.fireTableChanged(e);
                    return;
                }
                int modifiedColumn = e.getColumn();
                if(localLoggers == null) {
                    // Only a one-row event can keep the current order; a multi-row change falls
                    // through to clearing the sort state.
                    if(e.getFirstRow() == e.getLastRow()) {
                        int sortingStatus = modifiedColumn;
                        if(localLoggers == null) {
                            if (sortingStatus == -1) {
                                //all columns of the row changed
                                model.clearSortingState();
                                model.fireTableDataChanged();
                                return;
                            }
                            // sortingStatus first holds the column index so that the whole-row
                            // case (-1) is caught, and is then replaced by that column's sort
                            // status.
                            sortingStatus = model.getSortingStatus(modifiedColumn);
                        }
                        if(sortingStatus == 0) {
                            if(localLoggers == null) {
                                // Status 0 leaves the row order valid, so the model row is looked
                                // up in the model-to-view array and a narrowed event is fired for
                                // that view row only. For example, model row 3 shown at view row 0
                                // fires for row 0.
                                if (model._modelToView != null) {
                                    //The column is not a sort key, so only the mapped row changes
                                    int row = model.getModelToView()[e.getFirstRow()];
                                    model.fireTableChanged(new TableModelEvent(model, row, row, modifiedColumn, e.getType()));
                                    return;
                                }
                                model.clearSortingState();
                            }
                        } else
                            model.clearSortingState();
                    } else
                        model.clearSortingState();
                }
            }
            // This fallback is reached by every path that cleared sort state, and it reports all
            // table data as changed.
            model.fireTableDataChanged();
        }
    }
}
