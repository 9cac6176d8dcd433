/*
 * Each action creates a new ExpressionSelectionDialog titled "Manage Expressions" on the main
 * frame, passing fixed boolean flags.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageExpressionsListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        new ExpressionSelectionDialog(MainFrame.getFrame(),
                "Manage Expressions", true, true, true, true, false);
    }
}
