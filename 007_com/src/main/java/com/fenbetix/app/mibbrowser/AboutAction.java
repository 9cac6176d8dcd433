/*
 * Menu action that shows an about dialog. The dialog is built once in the constructor, owned by
 * the given window, and reused on every invocation.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.SizedIcon;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;

class AboutAction extends AbstractAction {
    private AboutDialog aboutDialog = null;

    public AboutAction(Window parentComponent) {
        super("About");
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        putValue(Action.SMALL_ICON, new SizedIcon(16, 16));

        // A JFrame parent gets a frame-owned dialog and, while MainFrame.controlFlag is zero,
        // returns here; any other window is cast to JDialog.
        if (parentComponent instanceof JFrame) {
            aboutDialog = new AboutDialog((JFrame) parentComponent);
            if (MainFrame.controlFlag == 0) {
                return;
            }
        }
        aboutDialog = new AboutDialog((JDialog) parentComponent);
    }

    public void actionPerformed(ActionEvent e) {
        aboutDialog.setLocationRelativeTo(aboutDialog.getOwner());
        aboutDialog.setVisible(true);
    }
}
