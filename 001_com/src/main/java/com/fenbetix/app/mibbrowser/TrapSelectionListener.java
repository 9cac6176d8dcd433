package com.fenbetix.app.mibbrowser;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the selected trap in the detail pane. The pane is cleared when nothing is selected.
 */
class TrapSelectionListener implements ListSelectionListener {
  public void valueChanged(ListSelectionEvent e) {
    // If you take the event that one record in a table is selected,
    // the cursor will move from top to bottom, which will generate
    // one event each time, you only need to process the last event,
    // so check the isAdjusting property
    if (e.getValueIsAdjusting())
      return;
    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
    if (lsm.isSelectionEmpty()) {
      TrapReceiverPanel.getTrapDetailPane().setText("");
    } else {
      // The row is taken from the table, not from the event.
      int selectedRow = TrapReceiverPanel.getTrapTable().getSelectedRow();
      TrapReceiverPanel.showTrap(TrapReceiverPanel.getTableModel().getTrap(selectedRow));
    }
  }
}
