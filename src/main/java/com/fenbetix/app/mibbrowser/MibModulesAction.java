/*
 * Creates a ModulesDialog owned by the main frame and sets its title to "MIB Modules".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibModulesAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        ModulesDialog dlg = new ModulesDialog(MainFrame.getFrame());
        dlg.setTitle("MIB Modules");

    }
}
