/*
 * Shows the selected trap row in the trap detail pane once a selection change settles, and clears
 * the pane when nothing is selected.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener2 implements ListSelectionListener {
  @Override
  public void valueChanged(final ListSelectionEvent evt) {
    // Intermediate events during a drag are skipped, so the detail is shown once per settled
    // selection.
    if (evt.getValueIsAdjusting()) {
      return;
    }

    final ListSelectionModel localListSelectionModel = (ListSelectionModel) evt.getSource();
    if (localListSelectionModel.isSelectionEmpty()) {
      ActionState.trapDetailPane.setText("");
      if (MainFrame.controlFlag == 0) {
        return;
      }
    }

    final int i = ActionState.trapTable.getSelectedRow();
    ActionState.showTrapDetail(ActionState.trapTableModel.getRow(i));
  }
}
