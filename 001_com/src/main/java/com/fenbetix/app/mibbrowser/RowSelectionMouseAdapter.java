/*
 * Sets the TablePanel remove button's state on each mouse press in the table. The button is
 * disabled when more than one row is selected and enabled otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionMouseAdapter extends MouseAdapter {
    final TablePanel owner;

    RowSelectionMouseAdapter(TablePanel owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent event) {
        // Zero or one selected row enables the button, while three selected rows disable it.
        if(TablePanel.getTable(owner).getSelectedRowCount() > 1) {
            TablePanel.getRemoveButton(owner).setEnabled(false);
            return;
        }
        TablePanel.getRemoveButton(owner).setEnabled(true);
    }
}
