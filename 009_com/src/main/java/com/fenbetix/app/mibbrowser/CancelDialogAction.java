/*
 * Button listener that closes the ExpressionSelectDialog it was built with by disposing it,
 * changing nothing else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelDialogAction implements ActionListener {
    final ExpressionSelectDialog dialog;

    CancelDialogAction(ExpressionSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
