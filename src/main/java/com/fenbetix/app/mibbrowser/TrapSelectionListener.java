/*
 * Updates the trap detail pane when the selection in the received-trap table changes. With a
 * nonzero mode it ignores adjusting events, clears the shown trap when the selection empties, and
 * otherwise picks a view row, converts it to a model row and hands that trap from
 * AppContext._trapTableModel2 to AppContext.repaintTrapdInfo. Both paths end by refreshing the
 * selection and detail actions and repainting the table header.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TrapSelectionListener
implements ListSelectionListener {
    TrapSelectionListener() {
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        int mode = BuildMode.getMode();
        Object source = listSelectionEvent;
        if (mode != 0) {
            // Skipping events while the selection is still adjusting means a drag produces one
            // update, for the final selection, instead of one per row crossed.
            if (((ListSelectionEvent) source).getValueIsAdjusting()) {
                return;
            }
            // The cast below needs the selection model that fired the event, not the event itself.
            source = listSelectionEvent.getSource();
        }
        ListSelectionModel selectionModel = (ListSelectionModel) source;
        // holds the empty-selection flag first, later the lead selection index
        int selection = selectionModel.isSelectionEmpty() ? 1 : 0;
        if (mode != 0) {
            if (selection != 0) {
                // An empty selection clears the active trap and the info text, then refreshes
                // actions and the header and returns before any row lookup.
                AppContext._activeTrap = null;
                AppContext._trapdInfo.setText("");
                if (mode != 0) {
                    AppContext.updateSelectionActions();
                    AppContext.updateDetailActions();
                    AppContext._trapdTable.getTableHeader().repaint();
                    return;
                }
            }
            // The lead index is the row most recently added to the selection and may be -1.
            selection = selectionModel.getLeadSelectionIndex();
        }
        int row = selection;
        int index = row;
        int modelRow;
        if (mode != 0) {
            // The lead row is kept only when it is non-negative, below getRowCount() and still
            // selected; in every other case getSelectedRow(), the first selected view row, is used
            // instead.
            if (index >= 0) {
                index = row;
                if (mode == 0) {
                    row = index;
                    modelRow = AppContext._trapdTable.convertRowIndexToModel(row);
                } else if (index < AppContext._trapdTable.getRowCount()) {
                    // Here modelRow briefly holds a selected flag, 1 or 0, before the converted
                    // index overwrites it.
                    modelRow = AppContext._trapdTable.isRowSelected(row) ? 1 : 0;
                    if (mode != 0) {
                        if (modelRow == 0) {
                            index = AppContext._trapdTable.getSelectedRow();
                            row = index;
                        }
                        // View and model rows differ once the table is sorted or filtered: if
                        // sorting puts model row 9 at the top, view row 0 converts to 9, the index
                        // getTrap needs.
                        modelRow = AppContext._trapdTable.convertRowIndexToModel(row);
                    }
                } else {
                    index = AppContext._trapdTable.getSelectedRow();
                    row = index;
                    modelRow = AppContext._trapdTable.convertRowIndexToModel(row);
                }
            } else {
                index = AppContext._trapdTable.getSelectedRow();
                row = index;
                modelRow = AppContext._trapdTable.convertRowIndexToModel(row);
            }
        } else {
            row = index;
            modelRow = AppContext._trapdTable.convertRowIndexToModel(row);
        }
        // These refresh calls run in the same order as on the empty-selection path.
        AppContext.repaintTrapdInfo(AppContext._trapTableModel2.getTrap(modelRow));
        AppContext.updateSelectionActions();
        AppContext.updateDetailActions();
        AppContext._trapdTable.getTableHeader().repaint();
    }
}
