/*
 * Button handler that disposes the options dialog given at construction, without saving or
 * checking anything first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeDialogAction implements ActionListener {

    DisposeDialogAction(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

    private final OptionsDialog dialog;
}
