/*
 * Opens the unload-MIB dialog over the main frame; any exception while building or showing it is
 * logged instead of propagating.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogAction implements ActionListener {

    @Override
	public void actionPerformed(ActionEvent e) {
        try {
            UnloadMibDialog dialog = new UnloadMibDialog(MainFrame.getFrame());
            dialog.setVisible(true);
        } catch (Exception ee) {
            Logger2.error(ee);
        }
    }
}
