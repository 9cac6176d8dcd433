/*
 * Each action creates a new MIB modules dialog owned by the main frame and sets its title.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MibModulesActionListener implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        MibModulesDialog dialog = new MibModulesDialog(MainFrame.getFrame());
        dialog.setTitle("MIB Modules");
    }

}
