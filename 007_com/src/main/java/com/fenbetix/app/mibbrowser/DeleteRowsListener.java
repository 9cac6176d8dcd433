/*
 * Menu listener that removes every row currently selected in the controller's shared result table
 * from the result table model.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowsListener implements ActionListener {
    final TableMouseHandler owner;

    DeleteRowsListener(TableMouseHandler owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        MibBrowserController.resultTableModel.removeRows(MibBrowserController.resultTable.getSelectedRows());
    }
}
