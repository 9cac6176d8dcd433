/*
 * Posts a ReloadTask to the Swing event queue so that actionPerformed returns straight away.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ReloadModulesListener
implements ActionListener {
    ReloadModulesListener() {
    }

    public void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new ReloadTask(this));
    }
}
