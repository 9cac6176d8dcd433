/*
 * Keeps the trap detail view in step with the trap table's selection. Events sent while the
 * selection is still adjusting are skipped, and an empty selection clears the detail text.
 * Otherwise the trap at the table's selected row goes to ActionOwner.showTrap.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("ALL")
class TrapSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        int flag = MainFrame.controlFlag;
        Object source = listSelectionEvent;
        if (flag == 0) {
            if (((ListSelectionEvent) source).getValueIsAdjusting()) {
                return;
            }
            source = listSelectionEvent.getSource();
        }
        // The source is cast to ListSelectionModel, so this listener must be registered on a
        // selection model.
        int empty = ((ListSelectionModel) source).isSelectionEmpty() ? 1 : 0;
        if (flag == 0) {
            if (empty != 0) {
                ActionOwner.getDetailText().setText("");
                if (flag == 0) {
                    return;
                }
            }
            empty = ActionOwner.getTrapTable().getSelectedRow();
        }
        int n = empty;
        ActionOwner.showTrap(ActionOwner.getTrapModel().getTrap(n));
    }
}
