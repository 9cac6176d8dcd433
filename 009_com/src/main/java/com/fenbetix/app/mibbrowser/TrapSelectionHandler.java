/*
 * Keeps the trap detail view in step with the trap table's selection. Once a selection change
 * settles, an empty selection clears the active trap and the info text. Otherwise a row is chosen,
 * mapped to the model and its TrapData fetched from AppContext._trapTableModel2 to repaint the
 * details. Both paths then refresh the selection actions, the detail actions and the table header.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

class TrapSelectionHandler implements ListSelectionListener
{
    public void valueChanged(javax.swing.event.ListSelectionEvent listselectionevent)
    {
        // Intermediate events sent while the selection is still changing are skipped, so the
        // details are rebuilt once per change.
        if(!listselectionevent.getValueIsAdjusting())
        {
            int i = -1;
            ListSelectionModel model = (ListSelectionModel)listselectionevent.getSource();
            if(model.isSelectionEmpty())
            {
                AppContext._activeTrap = null;
                AppContext._trapdInfo.setText("");
                // The empty-selection path returns here only when RuntimeState.getState() is null;
                // otherwise it falls through to the row lookup below.
                if(RuntimeState.getState() == null)
                {
                    AppContext.updateSelectionActions();
                    AppContext.updateDetailActions();
                    AppContext._trapdTable.getTableHeader().repaint();
                    return;
                }
            }
            // The lead index, such as the last row clicked in a multi-row selection, is tried
            // first. If it lies outside the table or is not actually selected, getSelectedRow's
            // first selected row is used instead.
            i = model.getLeadSelectionIndex();
            if(RuntimeState.getState() == null)
            {
                if(i >= 0 && i < AppContext._trapdTable.getRowCount())
                {
                    if(RuntimeState.getState() == null)
                    {
                        boolean flag = AppContext._trapdTable.isRowSelected(i);
                        if(RuntimeState.getState() == null && !flag)
                            i = AppContext._trapdTable.getSelectedRow();
                    }
                } else
                {
                    i = AppContext._trapdTable.getSelectedRow();
                }
            }
            // The view row is mapped to its model row, so the right trap is found while the table
            // is sorted or filtered.
            int j = AppContext._trapdTable.convertRowIndexToModel(i);
            TrapData trapData = AppContext._trapTableModel2.getTrap(j);
            AppContext.repaintTrapdInfo(trapData);
            AppContext.updateSelectionActions();
            AppContext.updateDetailActions();
            AppContext._trapdTable.getTableHeader().repaint();
        }
    }
}
