/*
 * Action listener that disposes the TableRowCreateDialog given to its constructor each time its
 * action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener {
    final TableRowCreateDialog _dialog;

    DisposeListener(TableRowCreateDialog parent) {
        this._dialog = parent;
    }

    public void actionPerformed(ActionEvent e) {
        this._dialog.dispose();
    }
}
