/*
 * Confirms an ExpressionSelectionDialog2 on a double click by calling its doOk.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickOkHandler extends MouseAdapter {
    final ExpressionSelectionDialog2 dialog;

    DoubleClickOkHandler(ExpressionSelectionDialog2 selectionDialog) {
        super();
        dialog = selectionDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a count of exactly two acts, so single clicks and triple clicks are ignored.
        if (e.getClickCount() == 2) {
            dialog.doOk();
        }
    }
}
