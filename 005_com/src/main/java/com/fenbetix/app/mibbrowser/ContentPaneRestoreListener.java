/*
 * Swaps the ConfigDialog's content pane back to its main panel when an action fires, resets the
 * dialog size and default button, then validates and repaints so the new layout shows.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Restores the dialog's main panel, size and default button.
 */
class ContentPaneRestoreListener implements ActionListener {
    final ConfigDialog owner;

    ContentPaneRestoreListener(ConfigDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setContentPane(owner.mainPanel);
        owner.setSize(ConfigDialog.getDialogSize());
        owner.getRootPane().setDefaultButton(owner.defaultButton);
        owner.validate();
        owner.repaint();
    }
}
