/*
 * Menu action that builds a ModulesDialog owned by the main frame and sets its title to "MIB
 * Modules".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MibModulesAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        ModulesDialog modulesDialog = new ModulesDialog(MainFrame.getFrame());
        modulesDialog.setTitle("MIB Modules");
    }
}
