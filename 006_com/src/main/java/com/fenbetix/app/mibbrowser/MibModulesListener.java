/*
 * Creates a MIB modules dialog owned by the main frame and sets its title.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibModulesListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        ModulesDialog dialog = new ModulesDialog(MainFrame.getFrame());
        dialog.setTitle("MIB Modules");
    }
}
