package com.fenbetix.app.mibbrowser;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

class TrapSelectionHandler implements ListSelectionListener
{
    public void valueChanged(javax.swing.event.ListSelectionEvent listselectionevent)
    {
        // Events fired while the selection is still changing are skipped. Only the settled
        // selection is handled.
        if(!listselectionevent.getValueIsAdjusting())
        {
            int i = -1;
            ListSelectionModel model = (ListSelectionModel)listselectionevent.getSource();
            // An empty selection clears the active trap and the detail text before the actions and
            // the header are refreshed.
            if(model.isSelectionEmpty())
            {
                MainContext._activeTrap = null;
                MainContext._trapdInfo.setText("");
                if(RuntimeState.getState() == null)
                {
                    MainContext.updateSelectionActions();
                    MainContext.updateDetailActions();
                    MainContext._trapdTable.getTableHeader().repaint();
                    return;
                }
            }
            // The lead index may name a row that is not selected, or fall outside the table. In
            // either case the first selected row is used.
            i = model.getLeadSelectionIndex();
            if(RuntimeState.getState() == null)
            {
                if(i >= 0 && i < MainContext._trapdTable.getRowCount())
                {
                    if(RuntimeState.getState() == null)
                    {
                        boolean flag = MainContext._trapdTable.isRowSelected(i);
                        if(RuntimeState.getState() == null && !flag)
                            i = MainContext._trapdTable.getSelectedRow();
                    }
                } else
                {
                    i = MainContext._trapdTable.getSelectedRow();
                }
            }
            // The view row is mapped to its model row because the table's view order can differ
            // from the model's.
            int j = MainContext._trapdTable.convertRowIndexToModel(i);
            TrapData trapData = MainContext._trapTableModel2.getTrap(j);
            MainContext.repaintTrapdInfo(trapData);
            MainContext.updateSelectionActions();
            MainContext.updateDetailActions();
            MainContext._trapdTable.getTableHeader().repaint();
        }
    }
}
