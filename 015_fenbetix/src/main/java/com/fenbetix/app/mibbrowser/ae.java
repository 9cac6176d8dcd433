/*
 * Creates a no dialog owned by the main frame and sets its title to MIB Modules.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ae implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        no dlg = new no(MainFrame.getFrame());
        dlg.setTitle("MIB Modules");

    }
}
