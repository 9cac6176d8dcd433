package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunQueryActionListener
implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Nothing is offered for saving when the result table is empty.
        if (MibBrowserWindow.resultTableModel.getRowCount() > 0) {
            MibBrowserWindow.resultTableModel.setAltColumns(false);
            new SaveDataDialog(MibBrowserWindow.resultTableModel);
        }
    }
}
