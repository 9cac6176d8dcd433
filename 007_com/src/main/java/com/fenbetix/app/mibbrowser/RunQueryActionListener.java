/*
 * When the result table has rows, turns off its alternate columns and opens a SaveDataDialog on
 * it; an empty table does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunQueryActionListener
implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (MibBrowserController.resultTableModel.getRowCount() > 0) {
            MibBrowserController.resultTableModel.setAltColumns(false);
            new SaveDataDialog(MibBrowserController.resultTableModel);
        }
    }
}
