/*
 * Action listener that closes the rule management dialog it was created with by disposing it on
 * each action event.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class CloseDialogListener implements ActionListener {
        final TrapRulesDialog dialog;

        CloseDialogListener(TrapRulesDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.dispose();
        }
    }
