/*
 * Closes the SearchPanel given at construction by calling dispose on it each time the action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("ALL")
class DisposeDialogListener implements ActionListener {
    final SearchPanel dialog;

    DisposeDialogListener(SearchPanel searchPanel) {
        this.dialog = searchPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.dispose();
    }
}
