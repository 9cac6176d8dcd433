/*
 * Action listener that disposes the ExpressionSelectDialog2 passed at construction, closing that
 * dialog whenever the bound control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseFavoritesDialogAction implements ActionListener {
    final ExpressionSelectDialog2 dialog;

    CloseFavoritesDialogAction(ExpressionSelectDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
