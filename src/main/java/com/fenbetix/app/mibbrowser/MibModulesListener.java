/*
 * Opens a new ModulesDialog over the main frame on each action and titles it "MIB Modules".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibModulesListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
		String menuTitle = "MIB Modules";
        new ModulesDialog(MainFrame.getFrame()).setTitle(menuTitle);
    }
}
